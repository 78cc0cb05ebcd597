package cdata.jdbc.excel;

import TalmeLix.DriverConnection;
import TalmeLix.DriverResultSet;
import TalmeLix.QueryResult;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ResultSet behaviour comes entirely from DriverResultSet; only this package constructs it.
 */
public class ExcelSPResultSet extends DriverResultSet implements ResultSet {

  ExcelSPResultSet(QueryResult resultset, DriverConnection connection) throws SQLException {
    super(resultset, connection);
  }
}
