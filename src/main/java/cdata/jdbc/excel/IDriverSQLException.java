package cdata.jdbc.excel;

import TalmeLix.DataException;

/**
 * Queries over an exception's error sources, codes and properties; unwrap returns the DataException.
 */
public interface IDriverSQLException {
  boolean containsErrorSource(String source);

  int getErrorCodeFromSource(String source);

  boolean containsErrorCode(int code);

  String findErrorProperty(String name);

  String formatErrorRecords();

  void visit(Object visitor) throws Exception;

  DataException unwrap();
}
