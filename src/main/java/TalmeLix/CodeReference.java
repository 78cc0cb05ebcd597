package TalmeLix;

/**
 * A code attached to a segment definition; type 2 carries a code.
 */
class CodeReference {

	private final int type;
	private final String code;

	CodeReference(int type, String code) {
		this.type = type;
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public String getCode() {
		return code;
	}
}
