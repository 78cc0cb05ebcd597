package TalmeLix;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a row list forward, as arrays in column order.
 */
class RowSource {
  private final List<Object[]> rows = new ArrayList<Object[]>();
  private int index = -1;

  RowSource(RowListResult data) {
    ColumnDescriptor[] columns = data.getColumns();
    for (Object item : data.rows) {
      Row row = (Row) item;
      Object[] values = new Object[columns.length];
      for (int i = 0; i < columns.length; i++) {
        values[i] = row.get(columns[i].getName());
      }
      rows.add(values);
    }
  }

  boolean next() {
    if (index < rows.size()) {
      index++;
    }
    return index < rows.size();
  }

  /**
   * Returns a value of the current row, or null when no row is current.
   */
  Object getValue(int column) {
    return index >= 0 && index < rows.size() ? rows.get(index)[column] : null;
  }

  void close() {
  }

  int getCursorType() {
    return 1003;
  }

  void setManager(CursorManager manager) {
  }
}
