/*
 * Base for tables that describe the database: a subclass builds its rows into a QueryResult from
 * the stored table and column descriptors. The database is reached through the logger context,
 * which must be set before getDatabase is called.
 */
package TalmeLix;

/**
 * A table whose rows describe the database.
 */
abstract class MetadataTable {
	protected final TableDescriptor table;
	protected final ColumnDescriptor[] columns;
	protected ConnectionContext logger;
	protected LogCategory logCategory = LogCategory.METADATA;

	MetadataTable(TableDescriptor table, ColumnDescriptor[] columns) throws Exception {
		this.table = table;
		this.columns = columns;
	}

	protected Database getDatabase() {
		return logger.getDatabase();
	}

	public abstract QueryResult buildResult() throws Exception;
}
