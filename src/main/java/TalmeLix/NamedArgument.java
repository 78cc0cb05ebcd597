/*
 * A function argument paired with a name; evaluating it returns the wrapped value's result, and
 * the name is kept for getName.
 */
package TalmeLix;

/**
 * A function argument given by name.
 */
class NamedArgument extends Expression {
  private final String name;
  private final ValueExpression value;

  NamedArgument(String name, ValueExpression value) {
    this.name = name;
    this.value = value;
  }

  String getName() {
    return name;
  }

  @Override
  Object evaluate() {
    return value.evaluate();
  }
}
