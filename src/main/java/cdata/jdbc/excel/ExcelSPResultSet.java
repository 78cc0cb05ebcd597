package cdata.jdbc.excel;

import TalmeLix.djc;
import TalmeLix.mjc;
import TalmeLix.QueryResult;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ResultSet behaviour comes entirely from mjc; only this package constructs it.
 */
public class ExcelSPResultSet extends mjc implements ResultSet {

  ExcelSPResultSet(QueryResult resultset, djc connection) throws SQLException {
    super(resultset, connection);
  }
}
