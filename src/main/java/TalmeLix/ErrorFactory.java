/*
 * Builds the DataException objects the engine throws, each wrapping an ErrorInfo that carries the
 * shared code; create formats the message and records a source.
 */
package TalmeLix;

import java.text.MessageFormat;

/**
 * Builds engine exceptions.
 */
final class ErrorFactory {
  static final int ERROR_CODE = 393217;

  private ErrorFactory() {
  }

  static DataException toException(ErrorInfo info) {
    return new DataException(info);
  }

  /**
   * Formats the message with its arguments, as "Invalid date: {0}".
   */
  static DataException create(String source, String message, Object[] args) {
    // MessageFormat treats single quotes as escapes, so a literal quote in message must be
    // doubled.
    return new DataException(new ErrorInfo(ERROR_CODE, MessageFormat.format(message, args), source));
  }

  static DataException error(String message) {
    return new DataException(new ErrorInfo(ERROR_CODE, message));
  }
}
