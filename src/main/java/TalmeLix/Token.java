package TalmeLix;

/**
 * An SQL token: its kind, its text (unquoted) and where it starts.
 */
class Token {
	final TokenType type;
	final String text;
	final int pos;

	Token(TokenType type, String text, int pos) {
		this.type = type;
		this.text = text;
		this.pos = pos;
	}

	/**
	 * Compares the text ignoring case; a quoted string matches nothing.
	 */
	boolean matches(String s) {
		return type != TokenType.String && text.equalsIgnoreCase(s);
	}

	boolean isStatementEnd() {
		return type == TokenType.Symbol && text.equals(";");
	}

	boolean isParameter() {
		return type == TokenType.Parameter;
	}
}
