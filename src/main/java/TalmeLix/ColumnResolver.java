package TalmeLix;

/**
 * Finds columns by name.
 */
final class ColumnResolver {
  private ColumnResolver() {
  }

  /**
   * Returns the index of the column, ignoring case, or -1.
   */
  static int resolve(String name, ColumnDescriptor[] columns) {
    for (int i = 0; columns != null && i < columns.length; i++) {
      if (columns[i].getName().equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }
}
