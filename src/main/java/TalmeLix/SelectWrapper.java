package TalmeLix;

/**
 * A SELECT built around another one.
 */
class SelectWrapper extends SelectQuery {
  enum Mode {
    None
  }

  private final boolean flag;
  private final Mode mode;

  SelectWrapper(SelectQuery inner, boolean flag, Mode mode) {
    super(inner.getInfo());
    this.flag = flag;
    this.mode = mode;
  }
}
