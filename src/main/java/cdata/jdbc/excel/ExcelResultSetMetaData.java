/*
 * Supplies JDBC result-set metadata for the Excel driver by handing the connection, output columns
 * and projection table to DriverResultSetMetaData, which answers every metadata query.
 */
package cdata.jdbc.excel;

import TalmeLix.DriverConnection;
import TalmeLix.ColumnDescriptor;
import TalmeLix.DriverResultSetMetaData;
import TalmeLix.TableDescriptor;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Package-private constructor; every ResultSetMetaData method is inherited from DriverResultSetMetaData.
 */
public class ExcelResultSetMetaData extends DriverResultSetMetaData implements ResultSetMetaData {

  ExcelResultSetMetaData(DriverConnection connection, ColumnDescriptor[] outputColumns, TableDescriptor projection) throws SQLException {
    // Any SQLException thrown by the superclass constructor passes straight to whoever creates the
    // metadata.
    super(connection, outputColumns, projection);
  }
}
