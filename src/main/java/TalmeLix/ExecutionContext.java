/*
 * Bundles the connection, statement and options one statement run needs, and keeps the QueryResult
 * once setResult stores it.
 */
package TalmeLix;

/**
 * What a statement runs with, and the result it gives.
 */
class ExecutionContext {
  private final ConnectionContext connection;
  private final SqlStatement statement;
  private final StatementOptions options;
  private QueryResult result;

  ExecutionContext(ConnectionContext connection, SqlStatement statement, StatementOptions options) {
    this.connection = connection;
    this.statement = statement;
    this.options = options;
  }

  ConnectionContext getConnection() {
    return connection;
  }

  SqlStatement getStatement() {
    return statement;
  }

  StatementOptions getOptions() {
    return options;
  }

  /**
   * The database is read through the connection on each call, not held here.
   */
  Database getDatabase() {
    return connection.getDatabase();
  }

  void setResult(QueryResult result) {
    // The result is stamped with its owning statement before it is stored; a null result throws
    // NullPointerException.
    result.owner = statement;
    this.result = result;
  }

  QueryResult getResult() {
    return result;
  }
}
