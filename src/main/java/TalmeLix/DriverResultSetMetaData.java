/*
 * Answers JDBC column-metadata questions from an array of column descriptors and one optional
 * table descriptor, both fixed at construction. Per-column answers go through a single 1-based
 * lookup, so each comes from the descriptor's name, type code, size or scale. Table, schema and
 * catalog names come from the shared table descriptor and become "" when it or the field is null.
 * Writability, auto-increment, searchable and currency are fixed answers, and nullability is
 * always reported as unknown.
 */
package TalmeLix;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The driver's ResultSetMetaData over a result's column descriptors.
 */
public abstract class DriverResultSetMetaData implements ResultSetMetaData {
  private final DriverConnection connection;
  private final ColumnDescriptor[] columns;
  private final TableDescriptor table;

  protected DriverResultSetMetaData(DriverConnection connection, ColumnDescriptor[] columns, TableDescriptor table) throws SQLException {
    this.connection = connection;
    this.columns = columns;
    this.table = table;
  }

  /**
   * JDBC numbers columns from 1, so column 1 maps to index 0. A 0 or a number above
   * getColumnCount() throws ArrayIndexOutOfBoundsException, not an SQLException.
   */
  private ColumnDescriptor column(int column) {
    return columns[column - 1];
  }

  private static String text(String s) {
    return s == null ? "" : s;
  }

  public int getColumnCount() {
    return columns.length;
  }

  public String getColumnName(int column) {
    return column(column).getName();
  }

  /**
   * The label is the column name as well; no separate alias is kept.
   */
  public String getColumnLabel(int column) {
    return column(column).getName();
  }

  public int getColumnType(int column) {
    return column(column).getType();
  }

  public String getColumnTypeName(int column) {
    return ColumnDescriptor.typeName(column(column).getType());
  }

  /**
   * Precision and display size both report the descriptor's size.
   */
  public int getPrecision(int column) {
    return column(column).getSize();
  }

  public int getColumnDisplaySize(int column) {
    return column(column).getSize();
  }

  public int getScale(int column) {
    return column(column).getScale();
  }

  /**
   * Maps the JDBC type code to the Java class a getObject caller can expect. Any type not listed,
   * VARCHAR included, falls back to String.
   */
  public String getColumnClassName(int column) {
    switch (column(column).getType()) {
      case Types.INTEGER:
        return Integer.class.getName();
      case Types.BIGINT:
        return Long.class.getName();
      case Types.FLOAT:
      case Types.DOUBLE:
        return Double.class.getName();
      case Types.NUMERIC:
      case Types.DECIMAL:
        return java.math.BigDecimal.class.getName();
      case Types.BOOLEAN:
        return Boolean.class.getName();
      case Types.DATE:
        return java.sql.Date.class.getName();
      case Types.TIMESTAMP:
        return java.sql.Timestamp.class.getName();
      default:
        return String.class.getName();
    }
  }

  public int isNullable(int column) {
    return ResultSetMetaData.columnNullableUnknown;
  }

  /**
   * Every column shares the one table, so the index is not used here.
   */
  public String getTableName(int column) {
    return text(table == null ? null : table.name);
  }

  public String getSchemaName(int column) {
    return text(table == null ? null : table.schema);
  }

  public String getCatalogName(int column) {
    return text(table == null ? null : table.catalog);
  }

  public boolean isAutoIncrement(int column) {
    return false;
  }

  /**
   * Only VARCHAR counts as case sensitive; other character types give false.
   */
  public boolean isCaseSensitive(int column) {
    return column(column).getType() == Types.VARCHAR;
  }

  public boolean isSearchable(int column) {
    return false;
  }

  public boolean isCurrency(int column) {
    return false;
  }

  /**
   * Only the six numeric type codes listed count as signed.
   */
  public boolean isSigned(int column) {
    int type = column(column).getType();
    return type == Types.INTEGER || type == Types.BIGINT || type == Types.FLOAT || type == Types.DOUBLE
        || type == Types.NUMERIC || type == Types.DECIMAL;
  }

  public boolean isReadOnly(int column) {
    return true;
  }

  public boolean isWritable(int column) {
    return false;
  }

  public boolean isDefinitelyWritable(int column) {
    return false;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    return DriverConnection.unwrap(this, iface);
  }

  public boolean isWrapperFor(Class<?> iface) {
    return iface.isInstance(this);
  }
}
