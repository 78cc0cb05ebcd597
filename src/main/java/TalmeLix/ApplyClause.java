/*
 * Immutable node of a singly linked chain of CROSS APPLY clauses. Each node holds the function
 * call, its alias, its column list and the next clause, and a null next ends the chain.
 */
package TalmeLix;

/**
 * A CROSS APPLY of a table-valued function, linked to the next apply.
 */
class ApplyClause {
  private final FunctionCall function;
  private final String alias;
  private final NodeList<ColumnDefinition> columns;
  private final ApplyClause next;

  ApplyClause(FunctionCall function, String alias, NodeList<ColumnDefinition> columns, ApplyClause next) {
    this.function = function;
    this.alias = alias;
    this.columns = columns;
    this.next = next;
  }

  FunctionCall getFunction() {
    return function;
  }

  String getAlias() {
    return alias;
  }

  NodeList<ColumnDefinition> getColumns() {
    return columns;
  }

  ApplyClause getNext() {
    return next;
  }
}
