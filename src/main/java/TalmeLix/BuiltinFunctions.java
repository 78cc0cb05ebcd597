package TalmeLix;

/**
 * Names of built-in functions.
 */
final class BuiltinFunctions {
  static final String TABLE_FUNCTION = "_TABLEFUNCTION";

  private BuiltinFunctions() {
  }
}
