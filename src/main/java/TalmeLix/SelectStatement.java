/*
 * Parses a SELECT from the lexer at construction and runs it later. execute first lets the CROSS
 * APPLY rewriter transform the parsed root, falls back to the parsed query when the rewrite
 * returns none, and stores the analyzer's result in the context.
 */
package TalmeLix;

/**
 * A SELECT statement: rewritten for its CROSS APPLYs, then planned.
 */
class SelectStatement extends SqlStatement {
	private final QueryContext root;

	SelectStatement(Lexer lx, ParameterStack parameters) throws DataException {
		super(parameters);
		root = new QueryContext(ParserUtil.parseSelect(lx));
	}

	QueryContext getRoot() {
		return root;
	}

	@Override
	public void execute(ExecutionContext context) throws Exception {
		RewriteContext rewriter = new RewriteContext(this);
		Analyzer analyzer = new Analyzer(context);
		RewriteResult result = new CrossApplyRewriter(rewriter, root).process(analyzer, rewriter, true);
		QueryExpression query = result.getQuery() != null ? result.getQuery() : root.getQuery();
		context.setResult(analyzer.run((SelectQuery) query));
	}
}
