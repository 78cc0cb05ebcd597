package TalmeLix;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The scalar and table-valued functions of the engine.
 */
final class FunctionRegistry {
  private FunctionRegistry() {
  }

  /**
   * Only STRING_SPLIT has a default column list.
   */
  static boolean requiresWithClause(String name) {
    return !"STRING_SPLIT".equalsIgnoreCase(name);
  }

  /**
   * Returns the scalar function of the name, or null.
   */
  static StringFunction scalar(String name) {
    return "YEAR".equalsIgnoreCase(name) ? new YearFunction() : null;
  }

  /**
   * Returns the rows of a table-valued function. STRING_SPLIT(text, separator) gives one row per
   * part, and none for a null text.
   */
  static List<String[]> table(String name, Object[] args) throws DataException {
    if (!"STRING_SPLIT".equalsIgnoreCase(name)) {
      throw ErrorFactory.error("Unknown table-valued function '" + name + "'");
    }
    List<String[]> rows = new ArrayList<String[]>();
    if (args.length > 1 && args[0] != null) {
      for (String part : String.valueOf(args[0]).split(Pattern.quote(String.valueOf(args[1])), -1)) {
        rows.add(new String[] {part});
      }
    }
    return rows;
  }
}
