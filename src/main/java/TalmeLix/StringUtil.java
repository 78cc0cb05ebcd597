package TalmeLix;

import java.io.UnsupportedEncodingException;

/**
 * String helpers.
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Returns the trimmed text as a number, or 0 when it is not one.
     */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Returns the text from begin, or "" when begin is past the end.
     */
    public static String substring(String s, int begin) {
        return begin >= s.length() ? "" : s.substring(begin);
    }

    public static String[] split(String s, String separator, boolean trim) {
        String[] parts = s.split(java.util.regex.Pattern.quote(separator), -1);
        for (int i = 0; trim && i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    public static String decode(byte[] data, String encoding) {
        try {
            return new String(data, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new EdiException(e, 303, EdiException.messageOf(e));
        }
    }

    /**
     * Compares ignoring case; two nulls are equal.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
