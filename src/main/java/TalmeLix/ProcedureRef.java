/*
 * Runs the stored procedure a CALL names. It finds the schema, looks up the procedure by name
 * ignoring case, maps the statement's parameters to argument slots, and stores the procedure's
 * result on the context.
 */
package TalmeLix;

/**
 * A stored procedure named by a CALL, found and run in its schema.
 */
class ProcedureRef {
	private final String catalog;
	private final String schema;
	private final String name;

	ProcedureRef(String catalog, String schema, String name) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	/**
	 * Binds the statement's parameters to the procedure's, by position or by name with an
	 * optional '@', and runs it.
	 */
	void execute(ExecutionContext context) throws Exception {
		SchemaEntry entry = context.getDatabase().findSchema(schema);
		ProcedureInfo procedure = null;
		// The loop does not break, so when several names match, the last one listed is used.
		for (ProcedureInfo p : entry.metadata.getProcedures(null, null)) {
			if (p.getName().equalsIgnoreCase(name)) {
				procedure = p;
			}
		}
		if (procedure == null) {
			throw ErrorFactory.error("Stored procedure '" + name + "' not found");
		}
		// Parameter columns are looked up by the name as written in the CALL, not by the matched
		// procedure's spelling.
		ProcedureColumnInfo[] columns = entry.metadata.getProcedureColumns(null, null, name);
		Object[] args = new Object[columns.length];
		// position counts every parameter, named or not, so in (1, @b=2, 3) the value 3 goes to
		// slot 2 wherever b landed.
		int position = 0;
		for (Parameter parameter : context.getStatement().getParameters()) {
			int index = position++;
			if (parameter.name != null) {
				// '@b' and 'b' both match the column b.
				String given = parameter.name.startsWith("@") ? parameter.name.substring(1) : parameter.name;
				index = -1;
				for (int i = 0; i < columns.length; i++) {
					if (columns[i].getName().equalsIgnoreCase(given)) {
						index = i;
					}
				}
				if (index < 0) {
					throw ErrorFactory.error("Unknown parameter '" + given + "'");
				}
			} else if (index >= columns.length) {
				throw ErrorFactory.error("Too many parameters for stored procedure '" + name + "'");
			}
			// Slots that are not given stay null, and a slot that is set twice keeps the later
			// value.
			args[index] = parameter.value.evaluate();
		}
		context.setResult(procedure.execute(entry, context, args));
	}
}
