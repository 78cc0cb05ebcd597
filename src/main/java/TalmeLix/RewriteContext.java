package TalmeLix;

/**
 * The statement a rewrite works on.
 */
class RewriteContext {
  private final SelectStatement statement;

  RewriteContext(SelectStatement statement) {
    this.statement = statement;
  }

  SelectStatement getStatement() {
    return statement;
  }
}
