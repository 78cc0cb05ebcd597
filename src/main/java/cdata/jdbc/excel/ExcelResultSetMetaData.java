package cdata.jdbc.excel;

import TalmeLix.djc;
import TalmeLix.ColumnDescriptor;
import TalmeLix.ljc;
import TalmeLix.TableDescriptor;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Package-private constructor; every ResultSetMetaData method is inherited from ljc.
 */
public class ExcelResultSetMetaData extends ljc implements ResultSetMetaData {

  ExcelResultSetMetaData(djc connection, ColumnDescriptor[] outputColumns, TableDescriptor projection) throws SQLException {
    super(connection, outputColumns, projection);
  }
}
