package TalmeLix;

/**
 * A coded failure of a conversion.
 */
public class EdiException extends RuntimeException {
    private final int code;

    public EdiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public EdiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the message of an exception, or its text when it has none.
     */
    public static String messageOf(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
