/*
 * Runs each SQL argument in turn over one connection and one statement opened on the workbook
 * named first. For each statement it echoes the SQL, then prints either the update count or a
 * header of column labels followed by one line per row. The connection and statement close when
 * the loop ends or any statement throws.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Runs SQL against a workbook through the JDBC driver: QueryWorkbook <book.xlsx> <sql>...
 */
public class QueryWorkbook {
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: QueryWorkbook <book.xlsx> <sql>...");
            // Exit code 2 marks bad usage; without it, the code below would read args[0] and
            // args[1] that may not exist.
            System.exit(2);
        }
        try (Connection conn = DriverManager.getConnection("jdbc:excel:File=" + args[0]);
             Statement st = conn.createStatement()) {
            for (int i = 1; i < args.length; i++) {
                System.out.println("> " + args[i]);
                // execute returns false when the statement yields an update count rather than a
                // result set, so only the count is printed for it.
                if (!st.execute(args[i])) {
                    System.out.println(st.getUpdateCount() + " row(s) affected");
                    continue;
                }
                ResultSet rs = st.getResultSet();
                ResultSetMetaData md = rs.getMetaData();
                StringBuilder line = new StringBuilder();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    // The separator goes only before the second and later columns, so labels A, B,
                    // C print as "A | B | C".
                    line.append(c > 1 ? " | " : "").append(md.getColumnLabel(c));
                }
                System.out.println(line);
                while (rs.next()) {
                    // Clears the builder so each row reuses it without keeping the header or the
                    // previous row.
                    line.setLength(0);
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        line.append(c > 1 ? " | " : "").append(rs.getObject(c));
                    }
                    System.out.println(line);
                }
            }
        }
    }
}
