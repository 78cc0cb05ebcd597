/*
 * One callback taking an error's code, message, segment and element details, plus line and column.
 */
package TalmeLix;

/**
 * Receives validation errors.
 */
public interface ValidationReporter {
    void report(int code, String message, int position, String tag, String ackCode, String segmentCode,
            String elementCode, int elementPosition, int line, int column);
}
