/*
 * A JDBC Connection over a workbook file. The constructor merges the URL pairs and the Properties
 * into props, requires File, and opens a Database on the file's folder under the file name without
 * its extension. Its own state is only a closed flag and a holdability. Auto-commit is fixed on
 * with no transactions, and many other JDBC features throw SQLFeatureNotSupportedException.
 * Statements come from the three-argument createStatement, which a concrete subclass must supply
 * along with result sets and metadata.
 */
package TalmeLix;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The driver's connection. The URL is jdbc:excel: followed by Name=Value pairs split by ';', and
 * File names the default workbook; its folder is the database.
 */
public abstract class DriverConnection extends ConnectionContext implements Connection {
  /**
   * Set once by close; isClosed and isValid report it.
   */
  private boolean closed;
  /**
   * Used by each createStatement call made without an explicit holdability, and read by result
   * sets through getHoldability.
   */
  private int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;

  protected DriverConnection(String url, Properties info) throws SQLException {
    // The text after the prefix is split on ';', and names and values are trimmed. Example:
    // "jdbc:excel:File=/data/book.xlsx; Header = yes" puts File=/data/book.xlsx and Header=yes
    // into props.
    for (String pair : url.substring("jdbc:excel:".length()).split(";")) {
      int eq = pair.indexOf('=');
      // A pair with no '=' or one that starts with '=' is skipped.
      if (eq > 0) {
        props.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
      }
    }
    // Properties are applied after the URL, so for a name set in both places the Properties value
    // wins.
    for (String name : info.stringPropertyNames()) {
      props.put(name, info.getProperty(name));
    }
    // Without a File value the constructor throws an SQLException before any path is built.
    if (StringUtil.isEmpty(props.get("File"))) {
      throw new SQLException("File property is required");
    }
    Path file = Paths.get(props.get("File")).toAbsolutePath();
    String name = file.getFileName().toString();
    try {
      // The name drops everything from its last dot: "/data/sales.q1.xlsx" opens "sales.q1" in
      // "/data", and a name with no dot is kept whole. A failure is rethrown as an SQLException.
      database = new Database(file.getParent(), name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
    } catch (Exception e) {
      throw DriverSQLException.wrap(e);
    }
    // The DriverManager log writer at connect time, null when none is set; DdlStatement treats
    // null as tracing off.
    logWriter = DriverManager.getLogWriter();
  }

  protected abstract ResultSet createResultSet(QueryResult result) throws SQLException;

  protected abstract ResultSetMetaData createMetaData(ColumnDescriptor[] columns, TableDescriptor table) throws SQLException;

  static SQLFeatureNotSupportedException notSupported() {
    return new SQLFeatureNotSupportedException();
  }

  public Statement createStatement() throws SQLException {
    // JDBC defaults: forward-only, read-only, with the connection's current holdability.
    return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability);
  }

  public Statement createStatement(int type, int concurrency) throws SQLException {
    return createStatement(type, concurrency, holdability);
  }

  /**
   * Only sets the flag; nothing is released here.
   */
  public void close() {
    closed = true;
  }

  public boolean isClosed() {
    return closed;
  }

  /**
   * The timeout is ignored; the connection counts as valid until close is called.
   */
  public boolean isValid(int timeout) {
    return !closed;
  }

  public boolean getAutoCommit() {
    return true;
  }

  /**
   * Auto-commit stays on: turning it off throws, and turning it on does nothing.
   */
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    if (!autoCommit) {
      throw notSupported();
    }
  }

  /**
   * The default schema of the Database built in the constructor.
   */
  public String getSchema() {
    return database.defaultSchema;
  }

  public String getCatalog() {
    return null;
  }

  public void setCatalog(String catalog) {
  }

  public boolean isReadOnly() {
    return false;
  }

  public void setReadOnly(boolean readOnly) {
  }

  public int getTransactionIsolation() {
    return Connection.TRANSACTION_NONE;
  }

  /**
   * Only TRANSACTION_NONE is accepted, the value getTransactionIsolation reports.
   */
  public void setTransactionIsolation(int level) throws SQLException {
    if (level != Connection.TRANSACTION_NONE) {
      throw notSupported();
    }
  }

  public SQLWarning getWarnings() {
    return null;
  }

  public void clearWarnings() {
  }

  public int getHoldability() {
    return holdability;
  }

  /**
   * Later createStatement calls without a holdability, and getHoldability on every result set,
   * read the new value.
   */
  public void setHoldability(int holdability) {
    this.holdability = holdability;
  }

  public String nativeSQL(String sql) {
    return sql;
  }

  public Properties getClientInfo() {
    return new Properties();
  }

  public String getClientInfo(String name) {
    return null;
  }

  /**
   * Client info cannot be set: both setters throw SQLClientInfoException, and the getters return
   * nothing.
   */
  public void setClientInfo(Properties properties) throws SQLClientInfoException {
    throw new SQLClientInfoException();
  }

  public void setClientInfo(String name, String value) throws SQLClientInfoException {
    throw new SQLClientInfoException();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    return unwrap(this, iface);
  }

  /**
   * Returns the driver object as the interface it implements.
   */
  static <T> T unwrap(Object wrapper, Class<T> iface) throws SQLException {
    if (iface.isInstance(wrapper)) {
      return iface.cast(wrapper);
    }
    throw new SQLException("Not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) {
    return iface.isInstance(this);
  }

  /**
   * Each method from here to the end throws SQLFeatureNotSupportedException, including getMetaData
   * and all prepared and callable statements.
   */
  public void commit() throws SQLException { throw notSupported(); }
  public void rollback() throws SQLException { throw notSupported(); }
  public void rollback(Savepoint p0) throws SQLException { throw notSupported(); }
  public PreparedStatement prepareStatement(String p0) throws SQLException { throw notSupported(); }
  public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException { throw notSupported(); }
  public PreparedStatement prepareStatement(String p0, int p1) throws SQLException { throw notSupported(); }
  public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException { throw notSupported(); }
  public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException { throw notSupported(); }
  public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException { throw notSupported(); }
  public CallableStatement prepareCall(String p0) throws SQLException { throw notSupported(); }
  public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException { throw notSupported(); }
  public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException { throw notSupported(); }
  public DatabaseMetaData getMetaData() throws SQLException { throw notSupported(); }
  public void setSchema(String p0) throws SQLException { throw notSupported(); }
  public Map<String, Class<?>> getTypeMap() throws SQLException { throw notSupported(); }
  public void setTypeMap(Map<String, Class<?>> p0) throws SQLException { throw notSupported(); }
  public Savepoint setSavepoint() throws SQLException { throw notSupported(); }
  public Savepoint setSavepoint(String p0) throws SQLException { throw notSupported(); }
  public void releaseSavepoint(Savepoint p0) throws SQLException { throw notSupported(); }
  public Clob createClob() throws SQLException { throw notSupported(); }
  public Blob createBlob() throws SQLException { throw notSupported(); }
  public NClob createNClob() throws SQLException { throw notSupported(); }
  public SQLXML createSQLXML() throws SQLException { throw notSupported(); }
  public Array createArrayOf(String p0, Object[] p1) throws SQLException { throw notSupported(); }
  public Struct createStruct(String p0, Object[] p1) throws SQLException { throw notSupported(); }
  public void abort(Executor p0) throws SQLException { throw notSupported(); }
  public void setNetworkTimeout(Executor p0, int p1) throws SQLException { throw notSupported(); }
  public int getNetworkTimeout() throws SQLException { throw notSupported(); }
}
