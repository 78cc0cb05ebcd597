package TalmeLix;

/**
 * An operator of an expression.
 */
abstract class Operator {
  public abstract Object evaluate(Object[] operands, boolean allowNulls);

  public abstract String getOperatorSymbol();

  public abstract int getPrecedence();
}
