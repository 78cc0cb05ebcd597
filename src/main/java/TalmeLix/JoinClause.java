/*
 * Holds one join step without change: the kind of join, the joined table, an ON condition, an
 * optional USING column list and a natural flag. The three-argument constructor passes no USING
 * list and false for natural, so getUsing returns null for those joins.
 */
package TalmeLix;

/**
 * The join of a table to the one before it.
 */
class JoinClause {
  private final JoinType joinType;
  private final TableSource table;
  private final Expression condition;
  private final NodeList<ColumnReference> using;
  private final boolean natural;

  JoinClause(JoinType joinType, TableSource table, Expression condition) {
    this(joinType, table, condition, null, false);
  }

  JoinClause(JoinType joinType, TableSource table, Expression condition, NodeList<ColumnReference> using,
      boolean natural) {
    this.joinType = joinType;
    this.table = table;
    this.condition = condition;
    this.using = using;
    this.natural = natural;
  }

  JoinType getJoinType() {
    return joinType;
  }

  TableSource getTable() {
    return table;
  }

  Expression getCondition() {
    return condition;
  }

  NodeList<ColumnReference> getUsing() {
    return using;
  }

  boolean isNatural() {
    return natural;
  }
}
