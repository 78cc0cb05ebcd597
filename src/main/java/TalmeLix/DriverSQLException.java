/*
 * Turns an engine failure, a DataException holding a list of error records, into an SQLException
 * whose message and vendor code come from the first record. The static wrap routes any exception
 * into this form. The query methods walk the records in order, matching by source, code or
 * property.
 */
package TalmeLix;

import cdata.jdbc.excel.IDriverSQLException;
import java.sql.SQLException;
import java.util.function.Consumer;

/**
 * The SQLException of the driver, over the error records of an engine failure.
 */
public class DriverSQLException extends SQLException implements IDriverSQLException {
  /**
   * The engine failure whose records every lookup walks; it is also the chained cause.
   */
  private final DataException cause;

  DriverSQLException(DataException cause) {
    // Reads record 0, so the cause must hold at least one record. The SQL state is left null.
    super(cause.records.get(0).message, null, cause.records.get(0).code, cause);
    this.cause = cause;
  }

  /**
   * Returns an SQLException as it is and wraps any other failure.
   */
  static SQLException wrap(Exception e) {
    if (e instanceof SQLException) {
      return (SQLException) e;
    }
    if (e instanceof DataException) {
      return new DriverSQLException((DataException) e);
    }
    // Any other failure gets one record with the generic code and a message built from the
    // exception, keeping the exception as cause.
    return new DriverSQLException(new DataException(new ErrorInfo(ErrorFactory.ERROR_CODE, CommonUtil.errorMessage(e)), e));
  }

  public boolean containsErrorSource(String source) {
    // A matching record whose code is 0 reads as absent here, since 0 is also the not-found
    // result.
    return getErrorCodeFromSource(source) != 0;
  }

  public int getErrorCodeFromSource(String source) {
    for (ErrorInfo record : cause.records) {
      // The comparison ignores case and the first matching record wins.
      if (source.equalsIgnoreCase(record.source)) {
        return record.code;
      }
    }
    return 0;
  }

  public boolean containsErrorCode(int code) {
    for (ErrorInfo record : cause.records) {
      if (record.code == code) {
        return true;
      }
    }
    return false;
  }

  public String findErrorProperty(String name) {
    for (ErrorInfo record : cause.records) {
      if (record.properties.get(name) != null) {
        return record.properties.get(name);
      }
    }
    return null;
  }

  public String formatErrorRecords() {
    StringBuilder text = new StringBuilder();
    for (ErrorInfo record : cause.records) {
      // A newline goes between records, not after the last.
      text.append(text.length() > 0 ? "\n" : "").append(record);
    }
    return text.toString();
  }

  /**
   * Hands each error record to the visitor, a Consumer.
   */
  @SuppressWarnings("unchecked")
  public void visit(Object visitor) throws Exception {
    for (ErrorInfo record : cause.records) {
      ((Consumer<Object>) visitor).accept(record);
    }
  }

  public DataException unwrap() {
    return cause;
  }
}
