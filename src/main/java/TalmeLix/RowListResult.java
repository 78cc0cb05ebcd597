package TalmeLix;

import java.util.List;

/**
 * A result over a list of rows, each a Row of values by column name.
 */
class RowListResult extends QueryResult {
  final List rows;
  // false when the values are text to be converted to the column types
  boolean typed = true;

  RowListResult(ColumnDescriptor[] columns, List rows, TableDescriptor table) {
    super(columns, table, null, null, null);
    this.rows = rows;
  }

  @Override
  AbstractCursor openCursor(ConnectionContext context) throws Exception {
    RowSource source = new RowSource(this);
    ColumnMapping[] mappings = new ColumnMapping[getColumns().length];
    for (int i = 0; i < mappings.length; i++) {
      ColumnReference column = new ColumnReference(null, getColumns()[i].getName(), null, null, i);
      column.bind(source::getValue, i);
      mappings[i] = new ColumnMapping(column, getColumns()[i], typed);
    }
    RowCursor cursor = new RowCursor(source, context, mappings, new CursorNode[] {new SingleRowNode()});
    cursor.statement = owner;
    return cursor;
  }
}
