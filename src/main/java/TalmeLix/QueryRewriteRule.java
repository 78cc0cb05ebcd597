/*
 * Base for rules that rewrite a query: a subclass supplies rewrite, and process wraps its output
 * with the success flag in a RewriteResult. process passes its own rewriter argument to rewrite,
 * not the stored field.
 */
package TalmeLix;

/**
 * A rule that rewrites a query before it is planned.
 */
abstract class QueryRewriteRule {
  protected final RewriteContext rewriter;
  protected final QueryContext query;

  QueryRewriteRule(RewriteContext rewriter, QueryContext query) {
    this.rewriter = rewriter;
    this.query = query;
  }

  protected abstract QueryExpression rewrite(RewriteContext rewriter) throws Exception;

  protected RewriteResult process(Analyzer analyzer, RewriteContext rewriter, boolean success) throws Exception {
    return new RewriteResult(rewrite(rewriter), success);
  }
}
