package cdata.jdbc.excel;

import TalmeLix.djc;
import TalmeLix.mjc;
import TalmeLix.yob;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ResultSet behaviour comes entirely from mjc; only this package constructs it.
 */
public class ExcelSPResultSet extends mjc implements ResultSet {

  ExcelSPResultSet(yob resultset, djc connection) throws SQLException {
    super(resultset, connection);
  }
}
