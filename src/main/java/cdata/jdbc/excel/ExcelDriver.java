/*
 * Registers itself with DriverManager when the class loads and opens an ExcelConnection for URLs
 * with the jdbc:excel: prefix. Other URLs get null, as the Driver contract expects, so
 * DriverManager can try other drivers.
 */
package cdata.jdbc.excel;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver for URLs jdbc:excel:File=folder/book.xlsx[;Name=Value...].
 */
public class ExcelDriver implements Driver {
  static {
    try {
      DriverManager.registerDriver(new ExcelDriver());
    } catch (SQLException e) {
      // A registration failure turns into an ExceptionInInitializerError, so the class fails to
      // load instead of staying unregistered.
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException {
    // A null info is replaced by an empty Properties, so the connection always receives a non-null
    // set.
    return acceptsURL(url) ? new ExcelConnection(url, info == null ? new Properties() : info) : null;
  }

  public boolean acceptsURL(String url) {
    // Only the prefix is checked; the rest of the URL is passed on to the connection unparsed.
    return url != null && url.startsWith("jdbc:excel:");
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
