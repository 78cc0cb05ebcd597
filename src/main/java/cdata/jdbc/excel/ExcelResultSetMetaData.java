package cdata.jdbc.excel;

import TalmeLix.djc;
import TalmeLix.dnb;
import TalmeLix.ljc;
import TalmeLix.xtb;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Package-private constructor; every ResultSetMetaData method is inherited from ljc.
 */
public class ExcelResultSetMetaData extends ljc implements ResultSetMetaData {

  ExcelResultSetMetaData(djc connection, dnb[] outputColumns, xtb projection) throws SQLException {
    super(connection, outputColumns, projection);
  }
}
