/*
 * Wraps a constant value; nullValue gives one that holds null, built with the SQL NULL type code.
 */
package TalmeLix;

import java.sql.Types;

/**
 * A typed constant.
 */
class Literal {
  private final Object value;

  Literal(int type, Object value) {
    this.value = value;
  }

  Literal(int type, Object value, String text) {
    this(type, value);
  }

  static Literal nullValue() {
    return new Literal(Types.NULL, null);
  }

  Object getValue() {
    return value;
  }
}
