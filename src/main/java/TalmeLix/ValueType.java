package TalmeLix;

/**
 * Type codes of constants, as java.sql.Types.
 */
final class ValueType {
  static final int STRING = 12;
  static final int NUMBER = 2;
  static final int BOOLEAN = 16;

  private ValueType() {
  }
}
