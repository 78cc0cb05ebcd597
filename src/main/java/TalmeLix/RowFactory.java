/*
 * Creates empty rows whose column names are compared without regard to case.
 */
package TalmeLix;

/**
 * Creates rows.
 */
final class RowFactory {
  private RowFactory() {
  }

  static Row create() {
    return new Row();
  }
}
