package TalmeLix;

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

  ColumnDescriptor rename(String newName) {
    return new ColumnDescriptor(newName, type, size, scale);
  }

  public static String typeName(int type) {
    switch (type) {
      case 4:
        return "INTEGER";
      case -5:
        return "BIGINT";
      case 8:
        return "DOUBLE";
      case 2:
        return "NUMERIC";
      case 3:
        return "DECIMAL";
      case 16:
        return "BOOLEAN";
      case 91:
        return "DATE";
      case 92:
        return "TIME";
      case 93:
        return "TIMESTAMP";
      default:
        return "VARCHAR";
    }
  }

  /**
   * Returns the type code of an SQL type name; unknown names are VARCHAR.
   */
  public static int typeCode(String name) {
    switch (name.toLowerCase()) {
      case "int":
      case "integer":
        return 4;
      case "bigint":
        return -5;
      case "float":
      case "double":
        return 8;
      case "decimal":
      case "numeric":
        return 3;
      case "bit":
      case "boolean":
        return 16;
      case "date":
        return 91;
      case "time":
        return 92;
      case "datetime":
      case "timestamp":
        return 93;
      default:
        return 12;
    }
  }

  static ColumnDescriptor[] varchars(String... names) {
    ColumnDescriptor[] result = new ColumnDescriptor[names.length];
    for (int i = 0; i < names.length; i++) {
      result[i] = new ColumnDescriptor(names[i], 12, 2000, 0);
    }
    return result;
  }
}
