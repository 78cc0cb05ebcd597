package TalmeLix;

/**
 * Names used by the CROSS APPLY rewrite.
 */
final class CrossApplyConstants {
  static final String FUNCTION_NAME = "_CROSSAPPLY";
  static final String MISSING_COLUMNS_MESSAGE = "CROSS APPLY requires a column list.";

  private CrossApplyConstants() {
  }
}
