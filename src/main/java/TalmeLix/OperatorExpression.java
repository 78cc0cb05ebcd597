/*
 * A unary operator over one operand. evaluate computes the operand first and passes it to the
 * operator as a one-element array with nulls allowed, so a null operand still reaches the
 * operator.
 */
package TalmeLix;

/**
 * A prefix operator applied to an operand.
 */
class OperatorExpression extends Expression {
  private final Operator operator;
  private final Expression operand;

  OperatorExpression(Operator operator, Expression operand) {
    this.operator = operator;
    this.operand = operand;
  }

  Operator getOperator() {
    return operator;
  }

  Expression getOperand() {
    return operand;
  }

  @Override
  Object evaluate() throws Exception {
    return operator.evaluate(new Object[] {operand.evaluate()}, true);
  }
}
