package TalmeLix;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * A folder of workbooks: each workbook is a schema, and each sheet a table.
 */
class Database {
	private final Path folder;
	final String defaultSchema;
	/** The schemas, sorted by name, as the folder held them at the last scan. */
	List<SchemaEntry> schemas;

	Database(Path folder, String defaultSchema) throws IOException {
		this.folder = folder;
		this.defaultSchema = defaultSchema;
		reset();
	}

	/**
	 * Scans the folder for workbooks again.
	 */
	void reset() throws IOException {
		List<SchemaEntry> found = new ArrayList<SchemaEntry>();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.xlsx")) {
			for (Path file : files) {
				String name = file.getFileName().toString();
				name = name.substring(0, name.length() - 5);
				found.add(new SchemaEntry(name, new SchemaMetadata(file, name)));
			}
		}
		found.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
		schemas = found;
	}

	/**
	 * Returns the named schema; null names the default schema.
	 */
	SchemaEntry findSchema(String name) throws DataException {
		String wanted = name == null ? defaultSchema : name;
		for (SchemaEntry entry : schemas) {
			if (entry.name.equalsIgnoreCase(wanted)) {
				return entry;
			}
		}
		throw ErrorFactory.error("Schema '" + wanted + "' not found");
	}

	RowListResult loadTable(String schema, String table) throws Exception {
		return findSchema(schema).metadata.loadTable(table);
	}

	/**
	 * Writes an empty workbook for the schema; an existing one is not replaced.
	 */
	QueryResult createSchema(SchemaSpec definition, StatementOptions options, Map<String, String> attributes)
			throws IOException {
		try (XSSFWorkbook workbook = new XSSFWorkbook();
				OutputStream out = Files.newOutputStream(folder.resolve(definition.schema + ".xlsx"),
						StandardOpenOption.CREATE_NEW)) {
			workbook.write(out);
		}
		return new QueryResult(0);
	}
}
