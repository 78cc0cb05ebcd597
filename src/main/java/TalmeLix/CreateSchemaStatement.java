/*
 * Runs a CREATE SCHEMA statement: it builds a schema definition from the catalog and schema names,
 * has the schema manager create it, optionally clears the schema cache, and traces on finish.
 */
package TalmeLix;

class CreateSchemaStatement extends DdlStatement {
    
	@Override
	public QueryResult execute() throws Exception {
		QueryResult res;
        
        schemaDefinition = buildDefinition(
    		getSchemaManager(), 
			new SchemaSpec(catalogName, schemaName, null, null));

        res = getSchemaManager().createSchema(schemaDefinition, options, attributes);
        
        // Clearing the cache happens only when the connection property is set, and defaults to
        // off; a failure is only logged, so the create result is still returned.
        if (connection.getBoolean(ConnectionProperty.ResetSchemaCacheOnDDL, false)) {
            try {
        		resetSchemaCache();
            } catch (Exception e) {
                connection.log(
                		3, 
                		LogCategory.DDL,
                		"Resetting cache in CREATE SCHEMA statement is failed. Error: " +
                		CommonUtil.errorMessage(e));
            }
        }
		
		return res;
	}
	
	@Override
	public void finishExecution() throws Exception {
		super.finishExecution();

		if (traceEnabled) {
			trace(1, "CREATE SCHEMA");
		}
    }

}
