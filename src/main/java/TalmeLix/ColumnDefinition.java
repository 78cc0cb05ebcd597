package TalmeLix;

/**
 * A column of a WITH list: its name, type and size ("n" or "n,s").
 */
class ColumnDefinition {
  String name;
  String type;
  String size;
}
