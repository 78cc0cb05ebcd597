/*
 * Builds a metadata result with one row per stored procedure in every schema of the database. Each
 * row takes the procedure's name, return type and remarks, a definition built from its parameter
 * columns, and fixed values for the other routine columns.
 */
package TalmeLix;

import java.util.ArrayList;
import java.util.List;

/**
 * Pseudo-table contains metadata about all available SP in MySQL.
 */
final class RoutinesTable extends MetadataTable {
	
    private RoutineDefinitionBuilder definitionBuilder = new RoutineDefinitionBuilder();
    	
	public RoutinesTable(
			TableDescriptor table,
    		ColumnDescriptor[] columns) throws Exception {
		super(table, columns);
	}

	@Override
	public QueryResult buildResult() throws Exception {
		Row row;
		List rows = new ArrayList();

        for (SchemaEntry schema : getDatabase().schemas) {
			// Starts as an empty array, so a schema whose procedure lookup throws is logged and
			// adds no rows instead of ending the whole result.
			ProcedureInfo[] procedures = new ProcedureInfo[0];
			ProcedureColumnInfo[] procedureColumns;
			try {
				procedures = schema.metadata.getProcedures(null, null);
			} catch (Exception e) {
				if (logger != null) {
					logger.log(0, logCategory, CommonUtil.errorMessage(e));
				}
			}
			for (int j = 0; j < procedures.length; j++) {
				// Reset for each procedure, so a failed column lookup gives a row built from no
				// parameters rather than the previous procedure's columns.
				procedureColumns = new ProcedureColumnInfo[0];
    			try {
    				procedureColumns = schema.metadata.getProcedureColumns(null, null, procedures[j].getName());
    			} catch (Exception ex) {
    				if (logger != null) {
    					logger.log(0, logCategory, CommonUtil.errorMessage(ex));
    				}
    			}
        		row = buildRoutineRow(schema, procedures[j], procedureColumns);
        		rows.add(row);
			}
		}
		
		return new RowListResult(this.columns, rows, table);
	}

    private Row buildRoutineRow(SchemaEntry schema, ProcedureInfo procedure, ProcedureColumnInfo[] procedureColumns)
    		throws DataException {
		Row row = RowFactory.create();

		row.put("SPECIFIC_NAME", procedure.getName());
		// The catalog is always "def", and most of the later columns are constants rather than
		// values read from the procedure.
		row.put("ROUTINE_CATALOG", "def");
		row.put("ROUTINE_SCHEMA", schema.name);
        row.put("ROUTINE_NAME", procedure.getName());
        row.put("ROUTINE_TYPE", "PROCEDURE");
		row.put("DATA_TYPE", procedure.getReturnType());
		row.put("ROUTINE_BODY", "SQL");
		// The builder is one shared field, so its name and columns are set again before each
		// build.
		definitionBuilder.setName(procedure.getName());
		definitionBuilder.setColumns(procedureColumns);
		row.put("ROUTINE_DEFINITION", definitionBuilder.build());
		row.put("PARAMETER_STYLE", "SQL");
		row.put("IS_DETERMINISTIC", "YES");
		row.put("SQL_DATA_ACCESS", "CONTAINS SQL");
		row.put("SECURITY_TYPE", "INVOKER");
		row.put("SQL_MODE", "STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
		row.put("ROUTINE_COMMENT", procedure.getRemarks());
		row.put("CHARACTER_SET_CLIENT", "utf8");
		row.put("COLLATION_CONNECTION", "utf8_general_ci");
		row.put("DATABASE_COLLATION", "utf8_general_ci");
		
		return row;
	}

}
