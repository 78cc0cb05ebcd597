/*
 * Runs SQL text on a connection and keeps only the latest outcome: a result set or an update
 * count, not both. execute parses the text and starts a cancel timer when a query timeout is set.
 * It then runs the parsed statement in a fresh execution context and stores what it gave.
 * executeQuery, executeUpdate and executeBatch are all built on execute. Each new execution,
 * getMoreResults and close first stop the timer and close the previous result set. Only forward
 * fetching is accepted, and the generated-key, cursor-name and row-limit calls throw
 * not-supported.
 */
package TalmeLix;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The driver's statement: it parses and runs SQL, and hands a result to a forward-only
 * ResultSet.
 */
public abstract class DriverStatement implements Statement {
  private final DriverConnection connection;
  private final int kind;
  private final int type;
  private final int concurrency;
  private final int holdability;
  private int queryTimeout;
  private int fetchSize;
  private boolean poolable;
  private boolean closed;
  /**
   * Volatile because cancel() may set it from another thread while execute runs; execute clears it
   * at the start of each run.
   */
  volatile boolean canceled;
  private SqlStatement current;
  private DriverResultSet resultSet;
  /**
   * -1 means the last run gave rows or nothing has run yet.
   */
  private int updateCount = -1;
  /**
   * The timeout task of the current run, or null when no query timeout is set.
   */
  private CancelableStatement task;
  /**
   * SQL text queued by addBatch, run in order by executeBatch.
   */
  private final List<String> batch = new ArrayList<String>();

  protected DriverStatement(DriverConnection connection, int kind, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
      throws SQLException {
    this.connection = connection;
    this.kind = kind;
    this.type = resultSetType;
    this.concurrency = resultSetConcurrency;
    this.holdability = resultSetHoldability;
  }

  /**
   * Runs a statement; true when it gives rows. With a query timeout, the statement is canceled
   * once the timeout passes.
   */
  public boolean execute(String sql) throws SQLException {
    // Clearing the prior result and timer first keeps one outcome live. Without it the old result
    // set would stay open and its timer could still fire.
    closeCurrent();
    canceled = false;
    try {
      // The timeout goes into the parse options, and the options returned feed both the cancel
      // task and the execution context.
      ParserPair pair = ParserUtil.parse(sql, new StatementOptions(queryTimeout));
      current = pair.parser;
      if (queryTimeout > 0) {
        task = new CancelableStatement(connection, pair.options);
        // The task is told which statement to cancel before it starts.
        task.setStatement(this);
        task.start();
      }
      ExecutionContext context = new ExecutionContext(connection, pair.parser, pair.options);
      pair.parser.execute(context);
      QueryResult result = context.getResult();
      // Non-null columns mark a row result; the update count then stays -1.
      if (result.getColumns() != null) {
        resultSet = (DriverResultSet) connection.createResultSet(result);
        // Ties the result set back to the statement that produced it.
        resultSet.statement = this;
        return true;
      }
      updateCount = result.getUpdateCount();
      return false;
    } catch (Exception e) {
      throw DriverSQLException.wrap(e);
    }
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    // The statement has already run when this throws, so an update without rows has taken effect.
    if (!execute(sql)) {
      throw new SQLException("The statement did not return rows.");
    }
    return resultSet;
  }

  public int executeUpdate(String sql) throws SQLException {
    // Likewise a query has already run, and its result set stays open when this throws.
    if (execute(sql)) {
      throw new SQLException("The statement returned rows.");
    }
    return updateCount;
  }

  public void addBatch(String sql) {
    batch.add(sql);
  }

  public void clearBatch() {
    batch.clear();
  }

  /**
   * Runs each added statement as a task and returns their update counts. When one fails, a
   * BatchUpdateException carries the counts, with EXECUTE_FAILED for the failures, and the last
   * failure as its cause.
   */
  public int[] executeBatch() throws SQLException {
    // The counter doubles as the listener, and is read after the loop for the last failure; one
    // event object is shared by all callbacks.
    ExecutionCounter counter = new ExecutionCounter();
    ExecutionListener listener = counter;
    ExecutionEvent event = new ExecutionEvent();
    int[] counts = new int[batch.size()];
    listener.onStart(event);
    for (int i = 0; i < counts.length; i++) {
      String sql = batch.get(i);
      // Each entry runs through executeUpdate, so an entry that returns rows fails. For example,
      // UPDATE, SELECT, UPDATE gives counts n, -3 (EXECUTE_FAILED), m, and then a
      // BatchUpdateException.
      ExecutionTask task = () -> executeUpdate(sql);
      listener.onTaskStart(event, task);
      try {
        counts[i] = task.execute();
        listener.onTaskComplete(event, task);
      } catch (Exception e) {
        // A failure does not stop the loop; later entries still run.
        counts[i] = Statement.EXECUTE_FAILED;
        listener.onTaskFailed(event, task, e);
      }
    }
    listener.onFinish(event);
    // The queue is emptied before any exception is thrown, so a failed batch must be added again
    // to rerun.
    batch.clear();
    if (counter.getLastError() != null) {
      throw new BatchUpdateException(counter.getLastError().getMessage(), counts, counter.getLastError());
    }
    return counts;
  }

  private void closeCurrent() throws SQLException {
    if (task != null) {
      task.stop();
      task = null;
    }
    if (resultSet != null) {
      resultSet.close();
      resultSet = null;
    }
    // Reset so a stale count is not reported alongside a later result set.
    updateCount = -1;
  }

  public ResultSet getResultSet() {
    return resultSet;
  }

  public int getUpdateCount() {
    return updateCount;
  }

  /**
   * Only one result ever exists, so moving on closes it and reports none left.
   */
  public boolean getMoreResults() throws SQLException {
    closeCurrent();
    return false;
  }

  public boolean getMoreResults(int current) throws SQLException {
    return getMoreResults();
  }

  public void close() throws SQLException {
    closeCurrent();
    closed = true;
  }

  public boolean isClosed() {
    return closed;
  }

  public void cancel() {
    // Only sets the flag; nothing is interrupted here.
    canceled = true;
  }

  public int getQueryTimeout() {
    return queryTimeout;
  }

  public void setQueryTimeout(int seconds) {
    queryTimeout = seconds;
  }

  public SQLWarning getWarnings() {
    // Warnings come from the last parsed statement; null before any execute.
    return current == null ? null : current.getWarnings().chain();
  }

  public void clearWarnings() {
    if (current != null) {
      current.getWarnings().clear();
    }
  }

  public Connection getConnection() {
    return connection;
  }

  public int getResultSetType() throws SQLException {
    return type;
  }

  public int getResultSetConcurrency() {
    return concurrency;
  }

  public int getResultSetHoldability() {
    return holdability;
  }

  public int getFetchSize() {
    return fetchSize;
  }

  public void setFetchSize(int rows) {
    fetchSize = rows;
  }

  public int getFetchDirection() {
    return ResultSet.FETCH_FORWARD;
  }

  public void setFetchDirection(int direction) throws SQLException {
    // Only FETCH_FORWARD passes; any other direction throws the not-supported error.
    if (direction != ResultSet.FETCH_FORWARD) {
      throw DriverConnection.notSupported();
    }
  }

  public int getMaxRows() {
    // 0 means no row limit.
    return 0;
  }

  public int getMaxFieldSize() {
    return 0;
  }

  public void setEscapeProcessing(boolean enable) {
  }

  public boolean isPoolable() {
    return poolable;
  }

  public void setPoolable(boolean poolable) {
    this.poolable = poolable;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    return DriverConnection.unwrap(this, iface);
  }

  public boolean isWrapperFor(Class<?> iface) {
    return iface.isInstance(this);
  }

  public void setMaxRows(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public void setMaxFieldSize(int p0) throws SQLException { throw DriverConnection.notSupported(); }
  public void setCursorName(String p0) throws SQLException { throw DriverConnection.notSupported(); }
  public ResultSet getGeneratedKeys() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean execute(String p0, int p1) throws SQLException { throw DriverConnection.notSupported(); }
  public boolean execute(String p0, int[] p1) throws SQLException { throw DriverConnection.notSupported(); }
  public boolean execute(String p0, String[] p1) throws SQLException { throw DriverConnection.notSupported(); }
  public int executeUpdate(String p0, int p1) throws SQLException { throw DriverConnection.notSupported(); }
  public int executeUpdate(String p0, int[] p1) throws SQLException { throw DriverConnection.notSupported(); }
  public int executeUpdate(String p0, String[] p1) throws SQLException { throw DriverConnection.notSupported(); }
  public void closeOnCompletion() throws SQLException { throw DriverConnection.notSupported(); }
  public boolean isCloseOnCompletion() throws SQLException { throw DriverConnection.notSupported(); }
}
