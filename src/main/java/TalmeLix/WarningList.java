package TalmeLix;

import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

/**
 * The warnings a statement collected.
 */
class WarningList {
  private final List<SQLWarning> warnings = new ArrayList<SQLWarning>();

  void add(int level, String key, String message) {
    warnings.add(new SQLWarning(key + ": " + message));
  }

  /**
   * Returns the warnings chained, or null when there are none.
   */
  SQLWarning chain() {
    SQLWarning first = null;
    for (SQLWarning w : warnings) {
      if (first == null) {
        first = new SQLWarning(w.getMessage());
      } else {
        first.setNextWarning(new SQLWarning(w.getMessage()));
      }
    }
    return first;
  }

  void clear() {
    warnings.clear();
  }
}
