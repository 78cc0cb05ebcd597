package TalmeLix;

import java.util.HashMap;
import java.util.Map;

/**
 * One error record: a code, a message, the source that raised it and named properties.
 */
class ErrorInfo {
  final int code;
  final String message;
  final String source;
  final Map<String, String> properties = new HashMap<String, String>();

  ErrorInfo(int code, String message) {
    this(code, message, null);
  }

  ErrorInfo(int code, String message, String source) {
    this.code = code;
    this.message = message;
    this.source = source;
  }

  @Override
  public String toString() {
    return (source == null ? "" : "[" + source + "] ") + code + ": " + message;
  }
}
