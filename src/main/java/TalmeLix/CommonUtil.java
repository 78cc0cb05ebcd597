package TalmeLix;

/**
 * Shared helpers of the SQL engine.
 */
final class CommonUtil {
  private CommonUtil() {
  }

  /**
   * Returns the message of an exception, or its class name when it has none.
   */
  static String errorMessage(Exception e) {
    return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
  }
}
