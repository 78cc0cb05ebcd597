package TalmeLix;

/**
 * Writes the table definition of an apply's columns.
 */
final class DdlGenerator {
  private static final DdlGenerator INSTANCE = new DdlGenerator();

  static DdlGenerator getInstance() {
    return INSTANCE;
  }

  /**
   * Returns "CREATE TABLE fn ([c] type[(size)], ...)", or null when the apply has no columns.
   */
  String generate(ApplyClause apply) {
    if (apply.getColumns().isEmpty()) {
      return null;
    }
    StringBuilder ddl = new StringBuilder("CREATE TABLE " + apply.getFunction().getName() + " (");
    for (int i = 0; i < apply.getColumns().size(); i++) {
      ColumnDefinition column = apply.getColumns().get(i);
      ddl.append(i > 0 ? ", " : "").append('[').append(column.name).append("] ").append(column.type);
      if (!StringUtil.isEmpty(column.size)) {
        ddl.append('(').append(column.size).append(')');
      }
    }
    return ddl.append(')').toString();
  }
}
