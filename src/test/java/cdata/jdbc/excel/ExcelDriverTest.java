/*
 * Builds a small workbook with Apache POI in a temporary folder before each test, opens a JDBC
 * connection to it, and checks what the Excel driver returns for queries, CROSS APPLY splits,
 * stored procedure calls, DDL, batches, cancellation, timeouts and errors. setUp writes the file
 * and opens the shared connection and statement. tearDown closes that connection and clears any
 * log writer a test installed. The rows helpers turn a result into comma-joined strings that the
 * assertions compare.
 */
package cdata.jdbc.excel;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelDriverTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private String url;
  private Connection conn;
  private Statement st;

  @Before
  public void setUp() throws Exception {
    // The header row has eight cells; the two data rows give each of the six named columns one
    // value per row.
    try (XSSFWorkbook wb = new XSSFWorkbook()) {
      Sheet sheet = wb.createSheet("Sheet1");
      // POI stores a LocalDate as a numeric serial, so this yyyy-mm-dd style is what lets a reader
      // tell the born cells from plain numbers.
      CellStyle date = wb.createCellStyle();
      date.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
      // the empty and the blank header cells leave their columns out
      Object[][] rows = {{"id", "name", "tags", "nums", "born", "", "qty", null},
          {1.0, "Ann", "a,b", "10;20", LocalDate.of(2001, 2, 3), "x", 5.0, "y"},
          {2.0, "Bob", "c", "30", LocalDate.of(1999, 12, 31), "x", 7.5, "y"}};
      for (int r = 0; r < rows.length; r++) {
        Row row = sheet.createRow(r);
        for (int c = 0; c < rows[r].length; c++) {
          Cell cell = row.createCell(c);
          Object v = rows[r][c];
          if (v instanceof Double) {
            cell.setCellValue((Double) v);
          } else if (v instanceof LocalDate) {
            cell.setCellValue((LocalDate) v);
            cell.setCellStyle(date);
          } else if (v != null) {
            cell.setCellValue((String) v);
          }
        }
      }
      try (OutputStream out = new FileOutputStream(new File(tmp.getRoot(), "book.xlsx"))) {
        wb.write(out);
      }
    }
    // The driver reads this workbook as schema "book", named after the file, which later tests
    // query as book.[Sheet1] and compare against metadata.
    url = "jdbc:excel:File=" + new File(tmp.getRoot(), "book.xlsx").getPath();
    conn = DriverManager.getConnection(url);
    st = conn.createStatement();
  }

  @After
  public void tearDown() throws Exception {
    conn.close();
    DriverManager.setLogWriter(null);
  }

  private List<String> rows(String sql) throws SQLException {
    return rows(st.executeQuery(sql));
  }

  /**
   * Values are joined with commas and are not quoted, so a tags value such as "a,b" reads as two
   * fields in the expected strings. A SQL NULL prints as "null" through StringBuilder.append.
   */
  private static List<String> rows(ResultSet rs) throws SQLException {
    List<String> rows = new ArrayList<>();
    while (rs.next()) {
      StringBuilder row = new StringBuilder();
      for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
        row.append(c > 1 ? "," : "").append(rs.getObject(c));
      }
      rows.add(row.toString());
    }
    return rows;
  }

  /**
   * Returns the SQLException the query throws so callers can inspect its message and properties.
   */
  private SQLException error(String sql) {
    try {
      rows(sql);
    } catch (SQLException e) {
      return e;
    }
    fail("no error for " + sql);
    // fail always throws, so this return is never reached and only satisfies the compiler.
    return null;
  }

  @Test
  public void selectReadsTheSheet() throws Exception {
    Statement scroll = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    // A scroll-insensitive statement was requested, but the driver is expected to report
    // forward-only for the statement and its result.
    assertEquals(ResultSet.TYPE_FORWARD_ONLY, scroll.getResultSetType());
    ResultSet rs = scroll.executeQuery("SELECT * FROM book.[Sheet1]");
    assertTrue(rs instanceof ExcelSPResultSet);
    assertEquals(ResultSet.TYPE_FORWARD_ONLY, rs.getType());
    assertTrue(rs.next());
    assertEquals(1, rs.getRow());
    assertEquals(1, rs.getInt("id"));
    assertEquals("1", rs.getString("id"));
    assertEquals("Ann", rs.getString("name"));
    // The expected value 5.0 boxes to a Double, so the driver must return qty as a Double, not
    // another numeric type.
    assertEquals(5.0, rs.getObject("qty"));
    // The date-styled cell comes back as a Timestamp at midnight of that day.
    assertEquals(Timestamp.valueOf("2001-02-03 00:00:00"), rs.getTimestamp("born"));
    assertTrue(rs.next());
    assertEquals(7.5, rs.getDouble("qty"), 0);
    assertFalse(rs.next());

    ResultSetMetaData md = rs.getMetaData();
    assertTrue(md instanceof ExcelResultSetMetaData);
    // Eight header cells minus the empty and blank ones give the six columns id, name, tags, nums,
    // born and qty.
    assertEquals(6, md.getColumnCount());
    assertEquals("DOUBLE,VARCHAR,VARCHAR,VARCHAR,TIMESTAMP,DOUBLE", String.join(",", md.getColumnTypeName(1),
        md.getColumnTypeName(2), md.getColumnTypeName(3), md.getColumnTypeName(4), md.getColumnTypeName(5), md.getColumnTypeName(6)));
    assertEquals("Sheet1", md.getTableName(1));
    assertEquals("book", md.getSchemaName(1));
    assertEquals(List.of("Ann", "Bob"), rows("SELECT name FROM Sheet1"));
  }

  @Test
  public void valuesReadAsJdbcReadsThem() throws Exception {
    // Numeric cells print as 1.0 and 5.0 because getObject returns Doubles, and dates print in
    // Timestamp.toString form.
    assertEquals(List.of("1.0,Ann,a,b,10;20,2001-02-03 00:00:00.0,5.0", "2.0,Bob,c,30,1999-12-31 00:00:00.0,7.5"),
        rows("SELECT * FROM Sheet1"));
    ResultSet rs = st.executeQuery("SELECT id, qty FROM Sheet1");
    assertTrue(rs.next());
    // An id of 1.0 reads as true through getBoolean.
    assertTrue(rs.getBoolean("id"));
    assertTrue(rs.next());
    assertEquals(new BigDecimal("7.5"), rs.getBigDecimal("qty"));
    // A literal STRING_SPLIT input yields the same single value for every sheet row, and the
    // decimal(10,2) column keeps scale 2, so 7.5 becomes 7.50.
    rs = st.executeQuery("SELECT s.d FROM Sheet1 CROSS APPLY STRING_SPLIT('7.5', '|') WITH (d decimal(10,2)) AS s");
    assertTrue(rs.next());
    assertEquals(new BigDecimal("7.50"), rs.getBigDecimal(1));
  }

  @Test
  public void crossApplySplitsEachRow() throws Exception {
    // Row 1 splits "a,b" into two rows and row 2 splits "c" into one, giving three rows.
    assertEquals(List.of("1.0,a", "1.0,b", "2.0,c"),
        rows("SELECT t.id, s.value FROM Sheet1 t CROSS APPLY STRING_SPLIT(t.tags, ',') AS s"));
    ResultSet rs = st.executeQuery("SELECT id, value FROM Sheet1 CROSS APPLY STRING_SPLIT(tags, ',')");
    // 2000 is the precision the driver is expected to report for the untyped value column.
    assertEquals(2000, rs.getMetaData().getPrecision(2));
    assertEquals(List.of("1.0,a", "1.0,b", "2.0,c"), rows(rs));

    rs = st.executeQuery("SELECT id, x.n FROM Sheet1 CROSS APPLY STRING_SPLIT(nums, ';') WITH (n int) AS x");
    // 4 is java.sql.Types.INTEGER, taken from the WITH (n int) clause.
    assertEquals(4, rs.getMetaData().getColumnType(2));
    assertTrue(rs.next());
    assertEquals(10, rs.getObject(2));
    // The first row was already read by next above, so the helper continues from the second split
    // value of id 1.
    assertEquals(List.of("1.0,20", "2.0,30"), rows(rs));

    // Chained applies form a per-row product: row 1 gives 2 tags × 2 nums = 4 rows, and row 2
    // gives 1 × 1 = 1 row.
    assertEquals(List.of("1.0,a,10", "1.0,a,20", "1.0,b,10", "1.0,b,20", "2.0,c,30"),
        rows("SELECT id, a.value, b.value FROM Sheet1 CROSS APPLY STRING_SPLIT(tags, ',') AS a CROSS APPLY STRING_SPLIT(nums, ';') AS b"));
    rs = st.executeQuery("SELECT * FROM Sheet1 CROSS APPLY STRING_SPLIT(tags, ',') AS s");
    // SELECT * lists the six sheet columns first, so the split's value column is the seventh.
    assertEquals("value", rs.getMetaData().getColumnLabel(7));
  }

  @Test
  public void crossApplyErrors() throws Exception {
    SQLException e = error("SELECT id FROM Sheet1 CROSS APPLY STRING_SPLIT(tags, ',') CROSS APPLY STRING_SPLIT(nums, ';') AS b");
    assertTrue(((IDriverSQLException) e).containsErrorCode(393217));
    assertEquals("Table-valued function 'STRING_SPLIT' in CROSS APPLY clause requires an alias", e.getMessage());
    assertEquals("Cross apply table valued function 'OPENJSON' should be used with WITH clause.",
        error("SELECT id FROM Sheet1 CROSS APPLY OPENJSON(name) AS j").getMessage());
    assertEquals("Unknown table-valued function 'FOO'",
        error("SELECT id FROM Sheet1 CROSS APPLY FOO(name) WITH (a int) AS f").getMessage());
    assertEquals("Unknown column 'nope'", error("SELECT nope FROM Sheet1").getMessage());
    // an unqualified apply input names the earlier apply that lists it, which the cursor cannot read
    assertEquals("Unknown column 'a.v'", error("SELECT id FROM Sheet1 CROSS APPLY STRING_SPLIT(tags, ',') WITH (v varchar(9)) AS a"
        + " CROSS APPLY STRING_SPLIT(v, ';') AS b").getMessage());
  }

  @Test
  public void yearAndUnaryPlus() throws Exception {
    ResultSet rs = st.executeQuery("SELECT YEAR(born) AS y, +qty FROM Sheet1");
    ResultSetMetaData md = rs.getMetaData();
    assertEquals("y", md.getColumnLabel(1));
    // 12 is java.sql.Types.VARCHAR, so YEAR is typed as text even though its values print as 2001
    // and 1999.
    assertEquals(12, md.getColumnType(1));
    // An unaliased expression keeps its source text as the label, and 8 is java.sql.Types.DOUBLE.
    assertEquals("+qty", md.getColumnLabel(2));
    assertEquals(8, md.getColumnType(2));
    assertEquals(List.of("2001,5.0", "1999,7.5"), rows(rs));
  }

  @Test
  public void driverErrorsAnswerTheirQueries() throws Exception {
    // A bad YEAR call does not fail the query or the cursor move. The error only surfaces when the
    // value is read.
    ResultSet rs = st.executeQuery("SELECT YEAR() FROM Sheet1");
    assertTrue(rs.next());
    try {
      rs.getString(1);
      fail();
    } catch (SQLException e) {
      IDriverSQLException d = (IDriverSQLException) e;
      assertTrue(d.containsErrorSource("YEAR"));
      assertEquals(393217, d.getErrorCodeFromSource("YEAR"));
      assertEquals("[YEAR] 393217: You must set one parameter.", d.formatErrorRecords());
      assertNotNull(d.unwrap());
      assertNull(d.findErrorProperty("Position"));
      List<Object> seen = new ArrayList<>();
      d.visit((java.util.function.Consumer<Object>) seen::add);
      // The visitor is called once, matching the single error record that formatErrorRecords
      // printed.
      assertEquals(1, seen.size());
    }
    SQLException e = error("CALL");
    assertEquals("Expected stored procedure name but statement ended prematurely.", e.getMessage());
    // Position is given as a string; "CALL" is four characters long, so the parser stops at the
    // end of the statement.
    assertEquals("4", ((IDriverSQLException) e).findErrorProperty("Position"));
  }

  @Test
  public void routinesListTheProcedures() throws Exception {
    assertEquals(List.of("book,GetColumns,PROCEDURE,,GetColumns(IN Table VARCHAR),STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION"),
        rows("SELECT ROUTINE_SCHEMA, ROUTINE_NAME, ROUTINE_TYPE, DATA_TYPE, ROUTINE_DEFINITION, SQL_MODE FROM INFORMATION_SCHEMA.ROUTINES"));
    ResultSet rs = st.executeQuery("SELECT * FROM INFORMATION_SCHEMA.ROUTINES");
    assertEquals(17, rs.getMetaData().getColumnCount());
    assertTrue(rs.next());
    assertEquals("Lists the columns of a sheet.", rs.getString("ROUTINE_COMMENT"));
  }

  @Test
  public void callGetColumnsInEachForm() throws Exception {
    List<String> expected = List.of("id,DOUBLE", "name,VARCHAR", "tags,VARCHAR", "nums,VARCHAR", "born,TIMESTAMP", "qty,DOUBLE");
    // Each form must give the same column list: bare, quoted, @-named, schema-qualified with an
    // unprefixed name, and with a trailing semicolon.
    for (String sql : new String[] {"CALL GetColumns Sheet1", "CALL GetColumns 'Sheet1'", "CALL GetColumns @Table = 'Sheet1'",
        "CALL book.GetColumns Table = Sheet1", "CALL GetColumns Sheet1;"}) {
      ResultSet rs = st.executeQuery(sql);
      assertTrue(rs instanceof ExcelSPResultSet);
      assertEquals("GetColumns", rs.getMetaData().getTableName(1));
      // The SQL text is the assertion message, so a failure names the form that broke.
      assertEquals(sql, expected, rows(rs));
    }
    assertEquals("Stored procedure 'Nope' not found", error("CALL Nope").getMessage());
    assertEquals("Unknown parameter 'X'", error("CALL GetColumns @X = 1").getMessage());
    // Parenthesized arguments are rejected, so GetColumns('Sheet1') fails on the token after the
    // parenthesis.
    assertEquals("Unexpected token 'Sheet1'", error("CALL GetColumns('Sheet1')").getMessage());
    assertEquals("Table 'Nope' not found", error("CALL GetColumns Nope").getMessage());
  }

  @Test
  public void createSchemaWritesAWorkbook() throws Exception {
    StringWriter log = new StringWriter();
    DriverManager.setLogWriter(new PrintWriter(log));
    // A separate connection opened while the log writer is set, so its DDL is traced into the
    // StringWriter.
    Connection traced = DriverManager.getConnection(url);
    assertEquals(0, traced.createStatement().executeUpdate("CREATE SCHEMA book2"));
    assertTrue(new File(tmp.getRoot(), "book2.xlsx").exists());
    assertTrue(log.toString().contains("[1] DDL CREATE SCHEMA"));
    String routines = "SELECT ROUTINE_SCHEMA FROM INFORMATION_SCHEMA.ROUTINES";
    // The connection that ran the DDL still lists only book, while a newly opened connection below
    // also sees book2.
    assertEquals(List.of("book"), rows(traced.createStatement().executeQuery(routines)));
    assertEquals(List.of("book", "book2"), rows(DriverManager.getConnection(url).createStatement().executeQuery(routines)));

    // With ResetSchemaCacheOnDDL the same connection sees book3 right after creating it, and
    // creating it a second time must fail.
    Statement resetting = DriverManager.getConnection(url + ";ResetSchemaCacheOnDDL=true").createStatement();
    resetting.executeUpdate("CREATE SCHEMA book3");
    assertEquals(List.of("book", "book2", "book3"), rows(resetting.executeQuery(routines)));
    try {
      resetting.executeUpdate("CREATE SCHEMA book3");
      fail();
    } catch (SQLException expected) {
    }
  }

  @Test
  public void cancelAndTimeoutStopTheResult() throws Exception {
    ResultSet rs = st.executeQuery("SELECT * FROM Sheet1");
    // Cancelling before the first next makes that next throw SQLSTATE HY008, the standard code for
    // a cancelled operation.
    st.cancel();
    try {
      rs.next();
      fail();
    } catch (SQLException e) {
      assertEquals("HY008", e.getSQLState());
    }
    st.setQueryTimeout(1);
    rs = st.executeQuery("SELECT * FROM Sheet1");
    assertTrue(rs.next());
    // The one-second timeout keeps running while rows are read, so after 1.5 seconds the next call
    // fails even though the query already returned.
    Thread.sleep(1500);
    try {
      rs.next();
      fail();
    } catch (SQLException e) {
      assertEquals("HY008", e.getSQLState());
    }
  }

  @Test
  public void valuesConvertToGmtAndFailedDatesWarn() throws Exception {
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
    try {
      // The default zone is GMT+2, so midnight on 2001-02-03 converts to 22:00 on 2001-02-02 in
      // GMT. The finally block restores the zone for later tests.
      ResultSet rs = DriverManager.getConnection(url + ";ConvertDateTimeToGMT=true").createStatement().executeQuery("SELECT born FROM Sheet1");
      assertTrue(rs.next());
      assertEquals(Timestamp.valueOf("2001-02-02 22:00:00"), rs.getTimestamp(1));
    } finally {
      TimeZone.setDefault(zone);
    }
    ResultSet rs = st.executeQuery("SELECT id, s.w FROM Sheet1 CROSS APPLY STRING_SPLIT('2020-01-01 10:00:00|bad', '|') WITH (w datetime) AS s");
    // Each of the two rows splits into two strings, giving four rows, and "bad" fails the datetime
    // conversion and reads as null.
    assertEquals(List.of("1.0,2020-01-01 10:00:00.0", "1.0,null", "2.0,2020-01-01 10:00:00.0", "2.0,null"), rows(rs));
    assertTrue(rs.getWarnings().getMessage().startsWith("Value conversion failed"));
    // The conversion warning shows up on both the result and the statement that produced it.
    assertNotNull(st.getWarnings());

    rs = st.executeQuery("SELECT id, s.n FROM Sheet1 CROSS APPLY STRING_SPLIT('1|x', '|') WITH (n int) AS s");
    // The two next calls stop on id 1's second value "x". Unlike the datetime case, a failed int
    // conversion throws instead of giving null.
    assertTrue(rs.next() && rs.next());
    try {
      rs.getObject(2);
      fail();
    } catch (SQLException expected) {
    }
  }

  @Test
  public void batchesCountEachStatement() throws Exception {
    st.addBatch("CREATE SCHEMA b1");
    st.addBatch("CREATE SCHEMA b2");
    // Each CREATE SCHEMA counts 0 rows, one entry per statement.
    assertArrayEquals(new int[] {0, 0}, st.executeBatch());
    st.addBatch("CREATE SCHEMA b3");
    st.addBatch("CREATE SCHEMA b1");
    st.addBatch("SELECT * FROM Sheet1");
    try {
      st.executeBatch();
      fail();
    } catch (BatchUpdateException e) {
      // b3 succeeds, the duplicate b1 fails, and the batch goes on to the SELECT, which also fails
      // because a batch entry may not return rows. That gives three counts, and the cause carries
      // the SELECT's message.
      assertArrayEquals(new int[] {0, Statement.EXECUTE_FAILED, Statement.EXECUTE_FAILED}, e.getUpdateCounts());
      assertEquals("The statement returned rows.", e.getCause().getMessage());
    }
    st.clearBatch();
    // After clearBatch nothing is queued, so executeBatch returns an empty array.
    assertEquals(0, st.executeBatch().length);
  }
}
