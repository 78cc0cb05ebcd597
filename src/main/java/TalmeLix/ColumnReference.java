package TalmeLix;

import java.util.function.IntFunction;

/**
 * A reference to a column, optionally qualified by a table; "*" names every column.
 */
class ColumnReference extends Expression {
  private final TableSource table;
  private final String name;
  private final String schemaName;
  private final int position;
  private IntFunction<Object> values;
  private int index;

  ColumnReference(TableSource table, String name, String schemaName, String alias, int position) {
    this.table = table;
    this.name = name;
    this.schemaName = schemaName;
    this.alias = alias;
    this.position = position;
  }

  TableSource getTable() {
    return table;
  }

  String getName() {
    return name;
  }

  String getSchemaName() {
    return schemaName;
  }

  int getPosition() {
    return position;
  }

  /**
   * Binds the reference to a column of the values that a source supplies.
   */
  void bind(IntFunction<Object> values, int index) {
    this.values = values;
    this.index = index;
  }

  @Override
  Object evaluate() {
    return values.apply(index);
  }
}
