/*
 * Keeps the select list of a query expression in a node list that starts empty and can be swapped
 * whole through the setter.
 */
package TalmeLix;

/**
 * A SELECT with its select items.
 */
class SelectQuery extends QueryExpression {
  private NodeList<Expression> selectItems = new NodeList<Expression>();

  SelectQuery(QueryInfo info) {
    super(info);
  }

  NodeList<Expression> getSelectItems() {
    return selectItems;
  }

  void setSelectItems(NodeList<Expression> selectItems) {
    this.selectItems = selectItems;
  }
}
