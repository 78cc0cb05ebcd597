/*
 * Holds a catalog, schema and name from a dotted name without change; any part may be null. build
 * makes a ProcedureRef with the same three parts, and resolve is a plain factory that keeps its
 * arguments as given.
 */
package TalmeLix;

/**
 * A name with its optional catalog and schema.
 */
class QualifiedName {
	private final String catalog;
	private final String schema;
	private final String name;

	QualifiedName(String catalog, String schema, String name) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	static QualifiedName resolve(String catalog, String schema, String name) {
		return new QualifiedName(catalog, schema, name);
	}

	String getCatalog() {
		return catalog;
	}

	String getSchema() {
		return schema;
	}

	String getName() {
		return name;
	}

	ProcedureRef build() {
		return new ProcedureRef(catalog, schema, name);
	}
}
