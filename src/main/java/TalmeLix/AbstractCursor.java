/*
 * Base for row cursors. A subclass fills descriptors and then calls initializeColumns, which gives
 * each column its own ValueConverter. The abstract methods move the cursor and read values, and
 * close only sets the closed flag.
 */
package TalmeLix;

import java.sql.Types;

/**
 * A cursor over the rows of a result.
 */
abstract class AbstractCursor {
  protected boolean closed;
  protected ColumnDescriptor[] descriptors;
  protected ColumnInfo[] columnInfos;
  protected SqlStatement statement;

  /**
   * Holds state for one column, so that no two columns share a converter.
   */
  static final class ColumnInfo {
    final ValueConverter converter = new ValueConverter();
  }

  AbstractCursor(ConnectionContext context, SqlStatement statement) {
    this.statement = statement;
  }

  /**
   * Precondition: descriptors must already be set, or the length read throws a
   * NullPointerException.
   */
  protected void initializeColumns() {
    columnInfos = new ColumnInfo[descriptors.length];
    for (int i = 0; i < columnInfos.length; i++) {
      columnInfos[i] = new ColumnInfo();
    }
  }

  /**
   * Date and time values that fail to convert become null with a warning.
   */
  protected boolean isNullOnError(int type) {
    return type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
  }

  public void close() throws Exception {
    closed = true;
  }

  public abstract boolean next() throws Exception;

  public abstract boolean previous() throws Exception;

  public abstract boolean absolute(int index) throws Exception;

  public abstract int getRow();

  public abstract int getCursorType() throws Exception;

  public abstract void setManager(CursorManager manager);

  public abstract Object getObject(int column) throws Exception;

  public abstract Object getObject(int column, int type) throws Exception;
}
