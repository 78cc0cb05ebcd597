/*
 * Static helpers that open a buffered character reader over a byte stream in a named encoding and
 * check whether a path exists.
 */
package TalmeLix;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * File helpers.
 */
class IoUtil {
    /**
     * An unknown encoding name makes InputStreamReader throw UnsupportedEncodingException, which
     * is an IOException, so callers handle it along with other read failures.
     */
    public static BufferedReader openReader(InputStream in, String encoding) throws IOException {
        return new BufferedReader(new InputStreamReader(in, encoding));
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
