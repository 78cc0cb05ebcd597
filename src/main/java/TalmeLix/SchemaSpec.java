/*
 * Bundles the four name parts a DDL statement refers to into one immutable value, filled once by
 * the constructor.
 */
package TalmeLix;

/**
 * The names a DDL statement works on.
 */
class SchemaSpec {
    final String catalog;
    final String schema;
    final String table;
    final String column;

    SchemaSpec(String catalog, String schema, String table, String column) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.column = column;
    }
}
