/*
 * Exposes a spreadsheet workbook as a database schema, where each sheet is a table and the single
 * procedure GetColumns lists a sheet's columns with their types. loadTable opens the file
 * read-only on every call and finds the sheet by name ignoring case. It takes column names from
 * row 1, guesses each column's type from the cell below, and reads each present row from row 2 on
 * as text. The result is marked untyped so its values are converted when read.
 */
package TalmeLix;

import java.nio.file.Path;
import java.sql.Types;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.NumberToTextConverter;

/**
 * The tables and procedures of a workbook. Row 1 of a sheet names the columns, and the first data
 * row gives their types.
 */
class SchemaMetadata {
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** GetColumns(Table) lists the columns of a sheet with their types. */
	private static final ProcedureInfo GET_COLUMNS = new ProcedureInfo("GetColumns", "",
			"Lists the columns of a sheet.", new ProcedureColumnInfo[] {new ProcedureColumnInfo("Table", Types.VARCHAR)}) {
		@Override
		QueryResult execute(SchemaEntry schema, ExecutionContext context, Object[] args) throws Exception {
			// Loads the whole sheet only for its columns; the first argument is the sheet name,
			// and an unknown sheet raises the same not-found error as loadTable.
			List<Row> rows = new ArrayList<Row>();
			for (ColumnDescriptor column : schema.metadata.loadTable((String) args[0]).getColumns()) {
				Row row = RowFactory.create();
				row.put("ColumnName", column.getName());
				row.put("DataType", ColumnDescriptor.typeName(column.getType()));
				rows.add(row);
			}
			// The result names this procedure as its table, inside the workbook's schema.
			return new RowListResult(ColumnDescriptor.varchars("ColumnName", "DataType"), rows,
					new TableDescriptor(null, schema.name, getName()));
		}
	};

	private final Path file;
	private final String schemaName;

	SchemaMetadata(Path file, String schemaName) {
		this.file = file;
		this.schemaName = schemaName;
	}

	ProcedureInfo[] getProcedures(String catalog, String schema) {
		// The same single procedure comes back for any catalog or schema; the arguments are not
		// looked at.
		return new ProcedureInfo[] {GET_COLUMNS};
	}

	ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) {
		for (ProcedureInfo p : getProcedures(catalog, schema)) {
			// Names match ignoring case; an unknown procedure gives an empty array rather than
			// null.
			if (p.getName().equalsIgnoreCase(procedure)) {
				return p.getColumns();
			}
		}
		return new ProcedureColumnInfo[0];
	}

	/**
	 * Reads a sheet; its values are text, converted to the column types when read.
	 */
	RowListResult loadTable(String sheetName) throws Exception {
		// try-with-resources closes the workbook on every path, including the not-found throw
		// below.
		try (Workbook workbook = WorkbookFactory.create(file.toFile(), null, true)) {
			Sheet sheet = null;
			for (Sheet s : workbook) {
				// There is no break, so if two sheets differ only in case the last one wins.
				if (StringUtil.equalsIgnoreCase(s.getSheetName(), sheetName)) {
					sheet = s;
				}
			}
			if (sheet == null) {
				throw ErrorFactory.error("Table '" + sheetName + "' not found");
			}
			org.apache.poi.ss.usermodel.Row header = sheet.getRow(0);
			org.apache.poi.ss.usermodel.Row first = sheet.getRow(1);
			// getLastCellNum is one past the last cell and -1 for a row with no cells, hence the
			// clamp to 0.
			int count = header == null ? 0 : Math.max(header.getLastCellNum(), 0);
			List<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>();
			List<Integer> cells = new ArrayList<Integer>();
			for (int i = 0; i < count; i++) {
				String name = text(header.getCell(i));
				if (name == null || name.isEmpty()) {
					continue; // a column without a header name is left out
				}
				Cell sample = first == null ? null : first.getCell(i);
				// Types come from the first data row only: TRUE or FALSE gives BOOLEAN, a
				// date-formatted number TIMESTAMP, another number DOUBLE, and text, formulas,
				// blanks or a missing cell VARCHAR.
				int type = sample == null ? Types.VARCHAR : sample.getCellType() == CellType.BOOLEAN ? Types.BOOLEAN
						: sample.getCellType() != CellType.NUMERIC ? Types.VARCHAR
						: DateUtil.isCellDateFormatted(sample) ? Types.TIMESTAMP : Types.DOUBLE;
				// Text columns get a size of 2000, all others 0.
				columns.add(new ColumnDescriptor(name, type, type == Types.VARCHAR ? 2000 : 0, 0));
				// cells keeps the sheet index of each kept column so names and cells stay aligned
				// when unnamed headers are skipped: headers only in cells 0 and 2 give cells [0,
				// 2].
				cells.add(i);
			}
			List<Row> rows = new ArrayList<Row>();
			// Row 1 both types the columns and is returned as data; getLastRowNum is inclusive.
			for (int r = 1; r <= sheet.getLastRowNum(); r++) {
				org.apache.poi.ss.usermodel.Row data = sheet.getRow(r);
				// Rows never written are absent from the sheet and left out, so they leave no
				// empty row behind.
				if (data != null) {
					Row row = RowFactory.create();
					for (int i = 0; i < cells.size(); i++) {
						row.put(columns.get(i).getName(), text(data.getCell(cells.get(i))));
					}
					rows.add(row);
				}
			}
			RowListResult result = new RowListResult(columns.toArray(new ColumnDescriptor[0]), rows,
					new TableDescriptor(null, schemaName, sheet.getSheetName()));
			result.typed = false;
			return result;
		}
	}

	/**
	 * Numbers as their shortest text, dates as yyyy-MM-dd HH:mm:ss, blanks as null.
	 */
	private static String text(Cell cell) {
		if (cell == null) {
			return null;
		}
		// A formula is read by its cached result, that is, the value last saved in the file, not
		// recomputed.
		CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		switch (type) {
			case NUMERIC:
				// Numbers are rendered as a spreadsheet shows them, so 3.0 becomes "3" rather than
				// "3.0".
				return DateUtil.isCellDateFormatted(cell) ? cell.getLocalDateTimeCellValue().format(DATE_TIME)
						: NumberToTextConverter.toText(cell.getNumericCellValue());
			case BOOLEAN:
				return String.valueOf(cell.getBooleanCellValue());
			case STRING:
				return cell.getStringCellValue();
			default:
				// Blank and error cells, among others, give null.
				return null;
		}
	}
}
