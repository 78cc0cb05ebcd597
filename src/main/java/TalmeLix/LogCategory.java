package TalmeLix;

/**
 * Categories of log lines.
 */
enum LogCategory {
  DDL, METADATA
}
