package TalmeLix;

/**
 * A line and column in the input.
 */
class TextPosition {
   public int line;
   public int column;
}
