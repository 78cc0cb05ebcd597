/*
 * Builds a text signature for a routine from its name and parameters. Both setters must be called
 * before build, which lists every parameter as IN with its type name.
 */
package TalmeLix;

/**
 * Writes a routine's definition, as "GetColumns(IN Table VARCHAR)".
 */
class RoutineDefinitionBuilder {
	private String name;
	private ProcedureColumnInfo[] columns;

	void setName(String name) {
		this.name = name;
	}

	void setColumns(ProcedureColumnInfo[] columns) {
		this.columns = columns;
	}

	String build() {
		StringBuilder definition = new StringBuilder(name).append('(');
		for (int i = 0; i < columns.length; i++) {
			// For parameters Table and Max the result is Name(IN Table type, IN Max type), with
			// each type named by ColumnDescriptor.typeName; with no parameters it is Name().
			definition.append(i > 0 ? ", " : "").append("IN ").append(columns[i].getName()).append(' ')
					.append(ColumnDescriptor.typeName(columns[i].getType()));
		}
		return definition.append(')').toString();
	}
}
