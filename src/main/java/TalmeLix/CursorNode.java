package TalmeLix;

/**
 * A source of values stepped once per combination for each source row.
 */
interface CursorNode {
  boolean advance() throws Exception;

  /**
   * Goes back before the first value; with reload, the values are computed again for the current
   * source row.
   */
  void rewind(boolean reload) throws Exception;
}
