package TalmeLix;

/**
 * Kinds of SQL tokens.
 */
enum TokenType {
	Identifier, Keyword, String, Number, Bool, Null, Parameter, Symbol, End
}
