package TalmeLix;

/**
 * A parameter of a stored procedure.
 */
class ProcedureColumnInfo {
	private final String name;
	private final int type;

	ProcedureColumnInfo(String name, int type) {
		this.name = name;
		this.type = type;
	}

	String getName() {
		return name;
	}

	int getType() {
		return type;
	}
}
