/*
 * Base for queries: it holds the query info, the source table tree and the output column list, and
 * all but the info can be replaced after construction.
 */
package TalmeLix;

/**
 * A query with its source tables.
 */
abstract class QueryExpression implements Cloneable {
  private final QueryInfo info;
  private TableSource source;
  private NodeList<ValueExpression> columns = new NodeList<ValueExpression>();

  QueryExpression(QueryInfo info) {
    this.info = info;
  }

  QueryInfo getInfo() {
    return info;
  }

  TableSource getSource() {
    return source;
  }

  void setSource(TableSource source) {
    this.source = source;
  }

  NodeList<ValueExpression> getColumns() {
    return columns;
  }

  void setColumns(NodeList<ValueExpression> columns) {
    this.columns = columns;
  }

  /**
   * The clone is shallow: the copy shares the same info, source and column list, so adding to the
   * list through one changes the other, while setColumns on the copy replaces only its own list.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so this branch is only a wrapper for the checked
      // exception.
      throw new IllegalStateException(e);
    }
  }
}
