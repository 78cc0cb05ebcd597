package TalmeLix;

import java.util.TreeMap;

/**
 * A row of values by column name, ignoring case.
 */
class Row extends TreeMap<String, Object> {
  Row() {
    super(String.CASE_INSENSITIVE_ORDER);
  }
}
