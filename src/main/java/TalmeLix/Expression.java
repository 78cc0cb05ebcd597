/*
 * Base of SQL expression nodes: each may carry an alias and evaluates to a value.
 */
package TalmeLix;

/**
 * A node of an SQL expression.
 */
abstract class Expression implements Cloneable {
  String alias;

  String getAlias() {
    return alias;
  }

  abstract Object evaluate() throws Exception;

  @Override
  public Object clone() {
    // Object.clone gives a shallow copy; Cloneable is implemented, so the catch only satisfies the
    // checked exception.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
