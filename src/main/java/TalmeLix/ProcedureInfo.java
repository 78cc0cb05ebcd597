/*
 * Describes a stored procedure by name, return type, remarks and parameter list, and leaves
 * running it to subclasses. execute receives the schema entry, the context, and arguments that
 * ProcedureRef has already placed in parameter order.
 */
package TalmeLix;

/**
 * A stored procedure of a schema.
 */
abstract class ProcedureInfo {
	private final String name;
	private final String returnType;
	private final String remarks;
	private final ProcedureColumnInfo[] columns;

	ProcedureInfo(String name, String returnType, String remarks, ProcedureColumnInfo[] columns) {
		this.name = name;
		this.returnType = returnType;
		this.remarks = remarks;
		this.columns = columns;
	}

	String getName() {
		return name;
	}

	String getReturnType() {
		return returnType;
	}

	String getRemarks() {
		return remarks;
	}

	ProcedureColumnInfo[] getColumns() {
		return columns;
	}

	abstract QueryResult execute(SchemaEntry schema, ExecutionContext context, Object[] args) throws Exception;
}
