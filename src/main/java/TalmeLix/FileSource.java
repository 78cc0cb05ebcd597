/*
 * Describes a file to read by name, path and charset, and opens it as a byte stream. Only path is
 * read when opening, so setPath must come first; the caller owns and closes the returned stream.
 */
package TalmeLix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * A named file that data is read from.
 */
public class FileSource {

    private boolean writeAccess;
    private SourceLogger logger;
    private String name;
    private String path;
    private String charset;

    public FileSource() {
    }

    public FileSource(boolean writeAccess, SourceLogger logger) {
        this.writeAccess = writeAccess;
        this.logger = logger;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public InputStream openInputStream() {
        if (logger != null) {
            // The logger is optional; with none, nothing is logged.
            logger.log("Opening " + path);
        }
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            // Rethrown unchecked, with the FileNotFoundException as its cause, so callers need not
            // declare it.
            throw new UncheckedIOException(e);
        }
    }
}
