package TalmeLix;

/**
 * A node with exactly one value for each source row.
 */
class SingleRowNode implements CursorNode {
  private boolean done;

  public boolean advance() {
    if (done) {
      return false;
    }
    done = true;
    return true;
  }

  public void rewind(boolean reload) {
    done = false;
  }
}
