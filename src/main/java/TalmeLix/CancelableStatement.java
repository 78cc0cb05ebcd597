/*
 * Holds a JDBC Statement assigned after construction so that cancel can abort it; cancel does
 * nothing until setStatement has supplied a non-null statement.
 */
package TalmeLix;

import java.sql.SQLException;
import java.sql.Statement;

public class CancelableStatement extends QueryTask {
   private Statement statement;

   public CancelableStatement(ConnectionContext connection, StatementOptions options) {
      super(connection, options);
   }

   public void setStatement(Statement statement) {
      this.statement = statement;
   }

   public void cancel() throws SQLException {
      if (this.statement != null) {
         this.statement.cancel();
      }

   }
}
