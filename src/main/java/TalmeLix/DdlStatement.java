/*
 * Base for statements that change schemas. execute(context) copies the connection and options from
 * the context and turns tracing on when the connection has a log writer. It then stores the
 * subclass's execute() result in the context and calls finishExecution. The fields it fills stay
 * null until then, so getSchemaManager, resetSchemaCache and trace only work once execute(context)
 * has started.
 */
package TalmeLix;

import java.util.Collections;
import java.util.Map;

/**
 * A statement that changes the schemas.
 */
abstract class DdlStatement extends SqlStatement {
    protected SchemaSpec schemaDefinition;
    protected String catalogName;
    protected String schemaName;
    protected StatementOptions options;
    protected Map<String, String> attributes = Collections.emptyMap();
    protected ConnectionContext connection;
    protected boolean traceEnabled;

    DdlStatement() {
        super(null);
    }

    public abstract QueryResult execute() throws Exception;

    @Override
    public void execute(ExecutionContext context) throws Exception {
        // Connection and options must be set before execute() runs, because the subclass body
        // reaches the database and trace through these fields.
        connection = context.getConnection();
        options = context.getOptions();
        traceEnabled = connection.logWriter != null;
        context.setResult(execute());
        finishExecution();
    }

    /**
     * Runs after the statement's result is set.
     */
    public void finishExecution() throws Exception {
    }

    protected Database getSchemaManager() {
        return connection.getDatabase();
    }

    /**
     * Subclasses may override this; by default the spec is handed back unchanged.
     */
    protected SchemaSpec buildDefinition(Database database, SchemaSpec spec) {
        return spec;
    }

    protected void resetSchemaCache() throws Exception {
        getSchemaManager().reset();
    }

    protected void trace(int level, String message) {
        connection.log(level, LogCategory.DDL, message);
    }
}
