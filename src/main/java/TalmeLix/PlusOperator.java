/*
 * Plus operator whose evaluation returns the first operand unchanged, with symbol "+" and
 * precedence 6.
 */
package TalmeLix;

class PlusOperator extends Operator {

    @Override
    public Object evaluate(Object[] operands, boolean allowNulls) {
        return operands[0];
    }

    @Override
    public String getOperatorSymbol() {
        return "+";
    }
    
    @Override
    public int getPrecedence() {
        return 6;
    }

}
