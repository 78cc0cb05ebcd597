/*
 * A DriverConnection subclass that supplies this package's concrete types. The base class receives
 * the URL and properties, and the factory methods are overridden to return ExcelStatement,
 * ExcelSPResultSet and ExcelResultSetMetaData objects bound to this connection.
 */
package cdata.jdbc.excel;

import TalmeLix.ColumnDescriptor;
import TalmeLix.QueryResult;
import TalmeLix.TableDescriptor;
import TalmeLix.DriverConnection;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A connection to a folder of workbooks; it makes this package's statements and results.
 */
public class ExcelConnection extends DriverConnection {
  /**
   * Package-private, so code outside the package opens connections through ExcelDriver.connect.
   */
  ExcelConnection(String url, Properties info) throws SQLException {
    super(url, info);
  }

  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
      throws SQLException {
    return new ExcelStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  @Override
  protected ResultSet createResultSet(QueryResult result) throws SQLException {
    return new ExcelSPResultSet(result, this);
  }

  @Override
  protected ResultSetMetaData createMetaData(ColumnDescriptor[] columns, TableDescriptor table) throws SQLException {
    return new ExcelResultSetMetaData(this, columns, table);
  }
}
