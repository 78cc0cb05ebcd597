package TalmeLix;

/**
 * Contains corresponding Parser/Options pair for it.
 *
 */
public class ParserPair {

	/**
	 * Both fields are final, so a pair never changes after construction.
	 */
	public final SqlStatement parser;
	public final StatementOptions options;
	
	public ParserPair(SqlStatement parser, StatementOptions settings) {
		this.parser = parser;
		this.options = settings;
	}
}
