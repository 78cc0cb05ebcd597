package TalmeLix;

import java.util.List;

class SingleStoreDialect extends SqlDialect {
   @Override
   public String getDriverClassName() {
      return "cdata.jdbc.singlestore.SingleStoreDriver";
   }

   @Override
   public SqlDialect newDialect() {
      return new SingleStoreDialect();
   }

   @Override
   public String buildUpsertSql(String table, String sourceTable, List<String> columns, int[] keyIndexes) throws Exception {
      StringBuilder updates = new StringBuilder();

      // Key columns stay out of the update list. With columns id, name, qty and key index 0, the
      // list is name=VALUES(name),qty=VALUES(qty), with identifiers quoted.
      for(int i = 0; i < columns.size(); ++i) {
         String column = columns.get(i);
         boolean isKey = false;

         for(int k = 0; k < keyIndexes.length; ++k) {
            if (i == keyIndexes[k]) {
               isKey = true;
               break;
            }
         }

         if (!isKey) {
            if (updates.length() > 0) {
               updates.append(",");
            }

            updates.append(this.quoteIdentifier(column)).append("=").append("VALUES(").append(this.quoteIdentifier(column)).append(")");
         }
      }

      // SELECT * fills the target by position, so the source table's columns must follow the
      // target's order. With every column a key there is nothing to update, so duplicates are
      // skipped.
      if (updates.length() == 0) {
         return "INSERT IGNORE INTO " + table + " SELECT * FROM " + sourceTable;
      }

      return "INSERT INTO " + table + " SELECT * FROM " + sourceTable + " AS B ON DUPLICATE KEY UPDATE " + updates.toString();
   }
}
