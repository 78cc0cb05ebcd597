package TalmeLix;

/**
 * The options a statement runs with.
 */
public class StatementOptions {
  private final int timeout;

  public StatementOptions(int timeoutSeconds) {
    this.timeout = timeoutSeconds;
  }

  /**
   * Returns the query timeout in seconds; 0 for none.
   */
  public int getTimeout() {
    return timeout;
  }
}
