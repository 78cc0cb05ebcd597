package TalmeLix;

/**
 * A scalar function over text arguments.
 */
interface StringFunction {
  String evaluate(String[] args) throws DataException;
}
