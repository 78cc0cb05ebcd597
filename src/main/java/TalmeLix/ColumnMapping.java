package TalmeLix;

/**
 * An output column: the expression that gives its value and its descriptor.
 */
class ColumnMapping {
  private final Expression value;
  private final ColumnDescriptor descriptor;
  private final boolean typed;

  ColumnMapping(Expression value, ColumnDescriptor descriptor, boolean typed) {
    this.value = value;
    this.descriptor = descriptor;
    this.typed = typed;
  }

  /**
   * Returns whether the value already has the column's type, rather than text to convert.
   */
  boolean hasTypedValue() {
    return typed;
  }

  Object getTypedValue(RowSource source, int type) throws Exception {
    Object v = value.evaluate();
    if (v == null || type == descriptor.getType()) {
      return v;
    }
    return ValueConverter.convert(String.valueOf(v), type, 0, false);
  }

  String getStringValue(RowSource source) throws Exception {
    Object v = value.evaluate();
    return v == null ? null : String.valueOf(v);
  }

  ColumnDescriptor createDescriptor() {
    return descriptor;
  }
}
