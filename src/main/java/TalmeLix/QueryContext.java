package TalmeLix;

/**
 * The query a statement holds.
 */
class QueryContext {
  private final QueryExpression query;

  QueryContext(QueryExpression query) {
    this.query = query;
  }

  QueryExpression getQuery() {
    return query;
  }
}
