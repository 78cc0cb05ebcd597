package cdata.jdbc.excel;

import TalmeLix.DriverConnection;
import TalmeLix.DriverStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ExcelStatement extends DriverStatement implements Statement {
  public ExcelStatement(DriverConnection connection, 
                        int resultSetType, 
                        int resultSetConcurrency, 
                        int resultSetHoldability) 
    throws SQLException {
    super(connection, 
          2, 
          resultSetType, 
          resultSetConcurrency, 
          resultSetHoldability);
  }

  /**
   * The reported type ignores the constructor's resultSetType argument, which is still passed on
   * to DriverStatement unchanged.
   */
  @Override
  //always reports ResultSet.TYPE_FORWARD_ONLY
  public int getResultSetType() throws SQLException {
    return ResultSet.TYPE_FORWARD_ONLY;
  }
}
