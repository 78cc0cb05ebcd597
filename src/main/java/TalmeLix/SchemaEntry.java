package TalmeLix;

/**
 * A schema of the database: a workbook.
 */
class SchemaEntry {
	final String name;
	final SchemaMetadata metadata;

	SchemaEntry(String name, SchemaMetadata metadata) {
		this.name = name;
		this.metadata = metadata;
	}
}
