package TalmeLix;

import java.math.BigDecimal;

/**
 * A constant, or a named variable or placeholder, which has no value to bind and gives null.
 */
class ValueExpression extends Expression {
  private final String name;
  private final Literal value;

  ValueExpression(String name) {
    this(name, null);
  }

  ValueExpression(String name, Literal value) {
    this.name = name;
    this.value = value;
  }

  /**
   * A NUMBER text gives a BigDecimal and a BOOLEAN text a Boolean; other types keep the text.
   */
  ValueExpression(int type, String text) {
    this(null, new Literal(type, type == ValueType.NUMBER ? new BigDecimal(text)
        : type == ValueType.BOOLEAN ? (Object) Boolean.valueOf(text) : text));
  }

  ValueExpression(Literal value) {
    this(null, value);
  }

  String getName() {
    return name;
  }

  @Override
  Object evaluate() {
    return value == null ? null : value.getValue();
  }
}
