package TalmeLix;

/**
 * Receives the messages of a file source.
 */
public interface SourceLogger {
    void log(String message);
}
