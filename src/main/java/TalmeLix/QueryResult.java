package TalmeLix;

/**
 * The result of a statement: rows to open a cursor on, or an update count.
 */
public class QueryResult {
  private final ColumnDescriptor[] columns;
  private final TableDescriptor table;
  private final RowSource source;
  private final ColumnMapping[] mappings;
  private final CursorNode[] nodes;
  private final int updateCount;
  SqlStatement owner;

  QueryResult(int updateCount) {
    this(null, null, null, null, null, updateCount);
  }

  QueryResult(ColumnDescriptor[] columns, TableDescriptor table, RowSource source, ColumnMapping[] mappings,
      CursorNode[] nodes) {
    this(columns, table, source, mappings, nodes, -1);
  }

  private QueryResult(ColumnDescriptor[] columns, TableDescriptor table, RowSource source,
      ColumnMapping[] mappings, CursorNode[] nodes, int updateCount) {
    this.columns = columns;
    this.table = table;
    this.source = source;
    this.mappings = mappings;
    this.nodes = nodes;
    this.updateCount = updateCount;
  }

  /**
   * Returns the columns, or null for a result that only counts updates.
   */
  public ColumnDescriptor[] getColumns() {
    return columns;
  }

  public TableDescriptor getTable() {
    return table;
  }

  public int getUpdateCount() {
    return updateCount;
  }

  AbstractCursor openCursor(ConnectionContext context) throws Exception {
    RowCursor cursor = new RowCursor(source, context, mappings, nodes);
    cursor.statement = owner;
    return cursor;
  }
}
