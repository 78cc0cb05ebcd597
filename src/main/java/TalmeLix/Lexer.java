/*
 * Turns SQL text into tokens in one pass inside the constructor, ends the list with an End token,
 * and then hands the tokens to a parser through current, next and isAtEnd. Words are classed
 * case-insensitively as keyword, NULL, boolean or identifier. The lexer also reads bracketed
 * names, quoted strings with doubled quotes, numbers, '?' and '@name' parameters, and
 * single-character symbols. Each error carries the character offset of the token in a Position
 * property.
 */
package TalmeLix;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Splits SQL text into tokens.
 */
class Lexer {
	private static final Set<String> KEYWORDS = Set.of("SELECT", "FROM", "CROSS", "APPLY", "WITH", "AS", "CALL",
			"CREATE", "SCHEMA");
	private final List<Token> tokens = new ArrayList<Token>();
	private int index;

	Lexer(String sql) throws DataException {
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (Character.isLetter(c) || c == '_') {
				while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$')) {
					i++;
				}
				String word = sql.substring(start, i);
				String upper = word.toUpperCase();
				// Only the classification uses the upper-cased form, and the token keeps the
				// original text, so 'select' becomes a Keyword whose text is 'select'.
				add(KEYWORDS.contains(upper) ? TokenType.Keyword : upper.equals("NULL") ? TokenType.Null
						: upper.equals("TRUE") || upper.equals("FALSE") ? TokenType.Bool : TokenType.Identifier, word, start);
			} else if (c == '[') {
				int end = sql.indexOf(']', i + 1);
				if (end < 0) {
					throw error("Unterminated identifier", start);
				}
				add(TokenType.Identifier, sql.substring(i + 1, end), start);
				i = end + 1;
			} else if (c == '\'') {
				StringBuilder text = new StringBuilder();
				for (i++; ; i++) {
					if (i >= sql.length()) {
						throw error("Unterminated string", start);
					}
					if (sql.charAt(i) == '\'') {
						// A doubled quote stands for one quote: in 'it''s' the first quote of the
						// pair is skipped and the second is appended, which gives it's.
						if (i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
							i++;
						} else {
							break;
						}
					}
					text.append(sql.charAt(i));
				}
				// Steps past the closing quote that ended the loop.
				i++;
				add(TokenType.String, text.toString(), start);
			} else if (Character.isDigit(c)) {
				// Digits and dots are taken without counting the dots, so 1.2.3 becomes one Number
				// token.
				while (i < sql.length() && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
					i++;
				}
				add(TokenType.Number, sql.substring(start, i), start);
			} else if (c == '?' || c == '@') {
				// A bare '?' is a one-character token. '@' goes on to take letters, digits and
				// underscores, so '@id2' is one token, and a lone '@' is taken as well.
				for (i++; c == '@' && i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_'); i++) {
				}
				add(TokenType.Parameter, sql.substring(start, i), start);
			} else if ("(),.*=;+".indexOf(c) >= 0) {
				add(TokenType.Symbol, String.valueOf(c), start);
				i++;
			} else {
				throw error("Unexpected character '" + c + "'", start);
			}
		}
		// The End token sits at the text's length, so current always has a token to return, even
		// on empty input.
		add(TokenType.End, "", sql.length());
	}

	private void add(TokenType type, String text, int pos) {
		tokens.add(new Token(type, text, pos));
	}

	Token current() {
		return tokens.get(index);
	}

	Token next() {
		// The index never moves past End, so repeated calls to next keep returning End.
		if (index < tokens.size() - 1) {
			index++;
		}
		return current();
	}

	boolean isAtEnd() {
		return current().type == TokenType.End;
	}

	/**
	 * Returns a parser error at the current token.
	 */
	DataException error(String message) {
		return error(message, current().pos);
	}

	private DataException error(String message, int position) {
		ErrorInfo info = new ErrorInfo(ErrorFactory.ERROR_CODE, message, "Parser");
		info.properties.put("Position", String.valueOf(position));
		return ErrorFactory.toException(info);
	}
}
