package TalmeLix;

/**
 * The query a rewrite gave, or null when nothing was rewritten.
 */
class RewriteResult {
  private final QueryExpression query;
  private final boolean success;

  RewriteResult(QueryExpression query, boolean success) {
    this.query = query;
    this.success = success;
  }

  QueryExpression getQuery() {
    return query;
  }
}
