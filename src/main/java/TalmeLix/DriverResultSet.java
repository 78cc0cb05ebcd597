/*
 * Adapts a QueryResult to JDBC. The constructor opens a cursor on the result for the connection,
 * and next moves that cursor unless the linked statement was canceled. Each typed getter goes
 * through value, which turns the 1-based column into the cursor's 0-based index and records
 * wasNull. Label getters find the index with findColumn first. Metadata, holdability and warnings
 * come from the connection and the result's owner, and close shuts the cursor once. Scrolling,
 * updates, streams, LOBs and many other getters throw SQLFeatureNotSupportedException.
 */
package TalmeLix;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The driver's forward-only, read-only ResultSet over a statement's result.
 */
public abstract class DriverResultSet implements ResultSet {
  /**
   * Source of the column descriptors and table for findColumn and getMetaData, and of the owner
   * whose warnings are reported.
   */
  private final QueryResult result;
  /**
   * Builds the metadata and supplies the holdability; also passed to openCursor.
   */
  private final DriverConnection connection;
  /**
   * Opened once in the constructor and never replaced; every read and move goes through it.
   */
  private final AbstractCursor cursor;
  /**
   * Package-visible and not set by the constructor; when set, next checks its canceled flag and
   * getStatement returns it.
   */
  DriverStatement statement;
  /**
   * Makes close idempotent: the cursor is closed only on the first call.
   */
  private boolean closed;
  /**
   * Whether the latest successful value call read null; primitive getters return 0 or false then,
   * and callers use wasNull to tell them from real values.
   */
  private boolean wasNull;
  /**
   * A hint stored as given and returned by getFetchSize; starts at 0.
   */
  private int fetchSize;

  /**
   * The result must not be null, because openCursor is called on it at once.
   */
  protected DriverResultSet(QueryResult result, DriverConnection connection) throws SQLException {
    this.result = result;
    this.connection = connection;
    try {
      // If opening fails, DriverSQLException.wrap turns the error into an SQLException and no
      // result set is made.
      this.cursor = result.openCursor(connection);
    } catch (Exception e) {
      throw DriverSQLException.wrap(e);
    }
  }

  /**
   * Moves to the next row; a canceled statement fails with SQLState HY008.
   */
  public boolean next() throws SQLException {
    // The cancel check runs before each move, so a cancel takes effect at the next call to next,
    // not in the middle of reading a row.
    if (statement != null && statement.canceled) {
      throw new SQLException("Statement canceled", "HY008");
    }
    try {
      // Returns what the cursor reports; false once the rows run out.
      return cursor.next();
    } catch (Exception e) {
      throw DriverSQLException.wrap(e);
    }
  }

  /**
   * Reads a column (from 1) as the given java.sql.Types code, or as its own type for -99.
   */
  private Object value(int column, int type) throws SQLException {
    try {
      // JDBC counts columns from 1 and the cursor from 0, so column 3 reads cursor index 2.
      Object v = cursor.getObject(column - 1, type);
      // Updated on every successful read, so wasNull always describes the latest getter call.
      wasNull = v == null;
      return v;
    } catch (Exception e) {
      throw DriverSQLException.wrap(e);
    }
  }

  public Object getObject(int column) throws SQLException {
    // No conversion is requested, so the cursor decides the type of the returned object.
    return value(column, -99);
  }

  public String getString(int column) throws SQLException {
    Object v = value(column, Types.VARCHAR);
    // A null column stays null; any other value becomes text through toString.
    return v == null ? null : v.toString();
  }

  public int getInt(int column) throws SQLException {
    Object v = value(column, Types.INTEGER);
    // A null column gives 0, as JDBC requires; otherwise the value is cast to Number and narrowed
    // with intValue.
    return v == null ? 0 : ((Number) v).intValue();
  }

  public long getLong(int column) throws SQLException {
    Object v = value(column, Types.BIGINT);
    // Same null rule as getInt, read through Number.longValue.
    return v == null ? 0 : ((Number) v).longValue();
  }

  public double getDouble(int column) throws SQLException {
    Object v = value(column, Types.DOUBLE);
    // A null column gives 0.0, and wasNull tells it apart from a stored zero.
    return v == null ? 0 : ((Number) v).doubleValue();
  }

  public BigDecimal getBigDecimal(int column) throws SQLException {
    // Null stays null, since BigDecimal is an object; for DECIMAL the cursor has to return a
    // BigDecimal, or the cast fails.
    return (BigDecimal) value(column, Types.DECIMAL);
  }

  public boolean getBoolean(int column) throws SQLException {
    Object v = value(column, Types.BOOLEAN);
    // Null reads as false; otherwise the cursor's Boolean is unboxed.
    return v != null && (Boolean) v;
  }

  public Date getDate(int column) throws SQLException {
    // A java.sql.Date, or null for a null column; the Calendar forms below are not supported.
    return (Date) value(column, Types.DATE);
  }

  public Timestamp getTimestamp(int column) throws SQLException {
    // Like getDate, with java.sql.Timestamp for TIMESTAMP.
    return (Timestamp) value(column, Types.TIMESTAMP);
  }

  /**
   * Each label getter resolves the label with findColumn and then takes the index path, so an
   * unknown label fails before any read.
   */
  public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }
  public String getString(String label) throws SQLException { return getString(findColumn(label)); }
  public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }
  public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }
  public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }
  public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }
  public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }
  public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }
  public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }

  public int findColumn(String label) throws SQLException {
    // A negative index means no column matches the label.
    int index = ColumnResolver.resolve(label, result.getColumns());
    if (index < 0) {
      throw new SQLException("Column '" + label + "' not found");
    }
    // Converts back to JDBC's 1-based numbering, so index 0 gives column 1.
    return index + 1;
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    // Built by the connection's createMetaData from the result's columns and table.
    return connection.createMetaData(result.getColumns(), result.getTable());
  }

  public int getType() throws SQLException {
    try {
      // Reported by the cursor rather than fixed; a cursor failure is wrapped as an SQLException.
      return cursor.getCursorType();
    } catch (Exception e) {
      throw DriverSQLException.wrap(e);
    }
  }

  public int getConcurrency() {
    // Always read-only; every update method below throws.
    return ResultSet.CONCUR_READ_ONLY;
  }

  public int getHoldability() {
    // Read from the connection at each call, so a later setHoldability on the connection changes
    // what this returns.
    return connection.getHoldability();
  }

  public int getRow() {
    // The cursor's row is moved to JDBC's 1-based count: cursor row 0 reports row 1.
    return cursor.getRow() + 1;
  }

  public Statement getStatement() {
    // Null unless the statement field was set after construction.
    return statement;
  }

  public SQLWarning getWarnings() {
    // Warnings live on the result's owner; with no owner there are none, otherwise chain() returns
    // them as an SQLWarning.
    return result.owner == null ? null : result.owner.getWarnings().chain();
  }

  public void clearWarnings() {
    // Without an owner there is nothing to clear.
    if (result.owner != null) {
      result.owner.getWarnings().clear();
    }
  }

  public void close() throws SQLException {
    if (!closed) {
      // The flag is set before the cursor closes, so even if cursor.close throws, a second close
      // does nothing.
      closed = true;
      try {
        cursor.close();
      } catch (Exception e) {
        throw DriverSQLException.wrap(e);
      }
    }
  }

  public boolean isClosed() {
    return closed;
  }

  public boolean wasNull() {
    return wasNull;
  }

  public int getFetchSize() {
    return fetchSize;
  }

  public void setFetchSize(int rows) {
    fetchSize = rows;
  }

  public int getFetchDirection() {
    // Forward is the only direction, matching next being the only move.
    return ResultSet.FETCH_FORWARD;
  }

  public void setFetchDirection(int direction) throws SQLException {
    // FETCH_FORWARD is accepted and does nothing; any other direction throws.
    if (direction != ResultSet.FETCH_FORWARD) {
      throw DriverConnection.notSupported();
    }
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Uses the connection's helper: returns this result set if it implements iface, otherwise
    // throws SQLException.
    return DriverConnection.unwrap(this, iface);
  }

  public boolean isWrapperFor(Class<?> iface) {
    // True when this object can be cast to iface, the same test unwrap uses.
    return iface.isInstance(this);
  }

  /**
   * The typed getObject forms throw, as does every method from here to the end, each with
   * SQLFeatureNotSupportedException.
   */
  public <T> T getObject(String p0, Class<T> p1) throws SQLException { throw DriverConnection.notSupported(); }
  public <T> T getObject(int p0, Class<T> p1) throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * The scrolling moves all throw, so next is the only way through the rows.
   */
  public boolean absolute(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public void afterLast() throws SQLException { throw DriverConnection.notSupported(); }
  public void beforeFirst() throws SQLException { throw DriverConnection.notSupported(); }
  public void cancelRowUpdates() throws SQLException { throw DriverConnection.notSupported(); }
  public void deleteRow() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean first() throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * Array, stream, LOB, ref and row id getters throw in both the index and the label form.
   */
  public Array getArray(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Array getArray(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public InputStream getAsciiStream(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public InputStream getAsciiStream(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * The scaled forms throw; the one-argument getBigDecimal above is the supported one.
   */
  public BigDecimal getBigDecimal(String p0, int p1) throws SQLException { throw DriverConnection.notSupported(); }
  public BigDecimal getBigDecimal(int p0, int p1) throws SQLException { throw DriverConnection.notSupported(); }
  public InputStream getBinaryStream(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public InputStream getBinaryStream(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Blob getBlob(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Blob getBlob(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * Byte and byte-array getters throw.
   */
  public byte getByte(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public byte getByte(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public byte[] getBytes(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public byte[] getBytes(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Reader getCharacterStream(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Reader getCharacterStream(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Clob getClob(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Clob getClob(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * getCursorName throws.
   */
  public String getCursorName() throws SQLException { throw DriverConnection.notSupported(); }
  public Date getDate(String p0, Calendar p1) throws SQLException { throw DriverConnection.notSupported(); }
  public Date getDate(int p0, Calendar p1) throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * getFloat and getShort throw, though getInt, getLong and getDouble work.
   */
  public float getFloat(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public float getFloat(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Reader getNCharacterStream(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Reader getNCharacterStream(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public NClob getNClob(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public NClob getNClob(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public String getNString(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public String getNString(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Object getObject(String p0, Map<String, Class<?>> p1) throws SQLException { throw DriverConnection.notSupported(); }
  public Object getObject(int p0, Map<String, Class<?>> p1) throws SQLException { throw DriverConnection.notSupported(); }
  public Ref getRef(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Ref getRef(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public RowId getRowId(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public RowId getRowId(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public SQLXML getSQLXML(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public SQLXML getSQLXML(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public short getShort(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public short getShort(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * Time values cannot be read; each getTime form throws.
   */
  public Time getTime(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Time getTime(String p0, Calendar p1) throws SQLException { throw DriverConnection.notSupported(); }
  public Time getTime(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public Time getTime(int p0, Calendar p1) throws SQLException { throw DriverConnection.notSupported(); }
  public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException { throw DriverConnection.notSupported(); }
  public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException { throw DriverConnection.notSupported(); }
  public URL getURL(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public URL getURL(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public InputStream getUnicodeStream(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public InputStream getUnicodeStream(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * Row inserts and the position tests isAfterLast, isBeforeFirst, isFirst and isLast all throw.
   */
  public void insertRow() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean isAfterLast() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean isBeforeFirst() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean isFirst() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean isLast() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean last() throws SQLException { throw DriverConnection.notSupported(); }
  public void moveToCurrentRow() throws SQLException { throw DriverConnection.notSupported(); }
  public void moveToInsertRow() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean previous() throws SQLException { throw DriverConnection.notSupported(); }
  public void refreshRow() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean relative(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public boolean rowDeleted() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean rowInserted() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean rowUpdated() throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * Each update method from here on throws, which fits the CONCUR_READ_ONLY that getConcurrency
   * reports.
   */
  public void updateArray(String p0, Array p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateArray(int p0, Array p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateAsciiStream(String p0, InputStream p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateAsciiStream(String p0, InputStream p1, int p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateAsciiStream(String p0, InputStream p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateAsciiStream(int p0, InputStream p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateAsciiStream(int p0, InputStream p1, int p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateAsciiStream(int p0, InputStream p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBigDecimal(String p0, BigDecimal p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBigDecimal(int p0, BigDecimal p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBinaryStream(String p0, InputStream p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBinaryStream(String p0, InputStream p1, int p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBinaryStream(String p0, InputStream p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBinaryStream(int p0, InputStream p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBinaryStream(int p0, InputStream p1, int p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBinaryStream(int p0, InputStream p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBlob(String p0, Blob p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBlob(String p0, InputStream p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBlob(String p0, InputStream p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBlob(int p0, Blob p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBlob(int p0, InputStream p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBlob(int p0, InputStream p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBoolean(String p0, boolean p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBoolean(int p0, boolean p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateByte(String p0, byte p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateByte(int p0, byte p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBytes(String p0, byte[] p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateBytes(int p0, byte[] p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateCharacterStream(String p0, Reader p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateCharacterStream(String p0, Reader p1, int p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateCharacterStream(String p0, Reader p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateCharacterStream(int p0, Reader p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateCharacterStream(int p0, Reader p1, int p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateCharacterStream(int p0, Reader p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateClob(String p0, Clob p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateClob(String p0, Reader p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateClob(String p0, Reader p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateClob(int p0, Clob p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateClob(int p0, Reader p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateClob(int p0, Reader p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateDate(String p0, Date p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateDate(int p0, Date p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateDouble(String p0, double p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateDouble(int p0, double p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateFloat(String p0, float p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateFloat(int p0, float p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateInt(String p0, int p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateInt(int p0, int p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateLong(String p0, long p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateLong(int p0, long p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNCharacterStream(String p0, Reader p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNCharacterStream(String p0, Reader p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNCharacterStream(int p0, Reader p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNCharacterStream(int p0, Reader p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNClob(String p0, NClob p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNClob(String p0, Reader p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNClob(String p0, Reader p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNClob(int p0, NClob p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNClob(int p0, Reader p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNClob(int p0, Reader p1, long p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNString(String p0, String p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNString(int p0, String p1) throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * updateNull throws too, so no column can be set to null.
   */
  public void updateNull(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateNull(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateObject(String p0, Object p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateObject(String p0, Object p1, int p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateObject(int p0, Object p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateObject(int p0, Object p1, int p2) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateRef(String p0, Ref p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateRef(int p0, Ref p1) throws SQLException { throw DriverConnection.notSupported(); }
  /**
   * updateRow throws, like insertRow and deleteRow, so no change ever reaches the cursor.
   */
  public void updateRow() throws SQLException { throw DriverConnection.notSupported(); }
  public void updateRowId(String p0, RowId p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateRowId(int p0, RowId p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateSQLXML(String p0, SQLXML p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateSQLXML(int p0, SQLXML p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateShort(String p0, short p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateShort(int p0, short p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateString(String p0, String p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateString(int p0, String p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateTime(String p0, Time p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateTime(int p0, Time p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateTimestamp(String p0, Timestamp p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void updateTimestamp(int p0, Timestamp p1) throws SQLException { throw DriverConnection.notSupported(); }
}
