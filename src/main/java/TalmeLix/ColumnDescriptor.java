/*
 * Immutable description of one output column; rename gives a copy under a new name. typeCode and
 * typeName are not inverses. typeCode maps both "numeric" and "decimal" to DECIMAL, so
 * typeName(typeCode("numeric")) returns "DECIMAL". typeName returns "VARCHAR" for any code it does
 * not list, such as Types.CHAR.
 */
package TalmeLix;

import java.sql.Types;

/**
 * An output column: its name, java.sql.Types code, size and scale.
 */
public class ColumnDescriptor {
  private final String name;
  private final int type;
  private final int size;
  private final int scale;

  public ColumnDescriptor(String name, int type, int size, int scale) {
    this.name = name;
    this.type = type;
    this.size = size;
    this.scale = scale;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public int getSize() {
    return size;
  }

  public int getScale() {
    return scale;
  }

  /**
   * Returns a new descriptor with the same type, size and scale, leaving this one unchanged.
   */
  ColumnDescriptor rename(String newName) {
    return new ColumnDescriptor(newName, type, size, scale);
  }

  public static String typeName(int type) {
    switch (type) {
      case Types.INTEGER:
        return "INTEGER";
      case Types.BIGINT:
        return "BIGINT";
      case Types.DOUBLE:
        return "DOUBLE";
      case Types.NUMERIC:
        return "NUMERIC";
      case Types.DECIMAL:
        return "DECIMAL";
      case Types.BOOLEAN:
        return "BOOLEAN";
      case Types.DATE:
        return "DATE";
      case Types.TIME:
        return "TIME";
      case Types.TIMESTAMP:
        return "TIMESTAMP";
      default:
        return "VARCHAR";
    }
  }

  /**
   * Returns the type code of an SQL type name; unknown names are VARCHAR.
   */
  public static int typeCode(String name) {
    // The lookup ignores case, so "INT" and "int" both give INTEGER. A null name throws a
    // NullPointerException, and a name with a size suffix, such as "decimal(10,2)", falls through
    // to VARCHAR.
    switch (name.toLowerCase()) {
      case "int":
      case "integer":
        return Types.INTEGER;
      case "bigint":
        return Types.BIGINT;
      case "float":
      case "double":
        return Types.DOUBLE;
      case "decimal":
      case "numeric":
        return Types.DECIMAL;
      case "bit":
      case "boolean":
        return Types.BOOLEAN;
      case "date":
        return Types.DATE;
      case "time":
        return Types.TIME;
      case "datetime":
      case "timestamp":
        return Types.TIMESTAMP;
      default:
        return Types.VARCHAR;
    }
  }

  /**
   * Every column gets size 2000 and scale 0, and no names give an empty array.
   */
  static ColumnDescriptor[] varchars(String... names) {
    ColumnDescriptor[] result = new ColumnDescriptor[names.length];
    for (int i = 0; i < names.length; i++) {
      result[i] = new ColumnDescriptor(names[i], Types.VARCHAR, 2000, 0);
    }
    return result;
  }
}
