package cdata.jdbc.excel;

import TalmeLix.djc;
import TalmeLix.njc;

import java.sql.SQLException;
import java.sql.Statement;

public class ExcelStatement extends njc implements Statement {
  public ExcelStatement(djc connection, 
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
   * to njc unchanged.
   */
  @Override
  //always reports ResultSet.TYPE_FORWARD_ONLY
  public int getResultSetType() throws SQLException {
    return 1003;
  }
}
