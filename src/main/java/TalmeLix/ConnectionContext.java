package TalmeLix;

import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

/**
 * An engine session: its properties, its database and its log.
 */
public class ConnectionContext {
  final Map<String, String> props = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  Database database;
  PrintWriter logWriter;

  boolean getBoolean(String name, boolean defaultValue) {
    String value = props.get(name);
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  /**
   * Writes "[level] CATEGORY message" to the log writer, when there is one.
   */
  void log(int level, LogCategory category, String message) {
    if (logWriter != null) {
      logWriter.println("[" + level + "] " + category + " " + message);
      logWriter.flush();
    }
  }

  Database getDatabase() {
    return database;
  }
}
