package TalmeLix;

/**
 * The table a result comes from.
 */
public class TableDescriptor {
  final String catalog;
  final String schema;
  final String name;

  public TableDescriptor(String catalog, String schema, String name) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
  }
}
