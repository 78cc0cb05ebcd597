package TalmeLix;

import java.util.List;

/**
 * The SQL of a target database.
 */
abstract class SqlDialect {
   public abstract String getDriverClassName();

   public abstract SqlDialect newDialect();

   public abstract String buildUpsertSql(String table, String sourceTable, List<String> columns, int[] keyIndexes) throws Exception;

   /**
    * Quotes an identifier with backquotes, doubling any inside.
    */
   String quoteIdentifier(String name) {
      return "`" + name.replace("`", "``") + "`";
   }
}
