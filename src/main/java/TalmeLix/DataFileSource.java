/*
 * Reads a file through the FileSource base, set up with a name, optional path and charset.
 */
package TalmeLix;

import java.io.InputStream;

/**
 * <p>Title: DataFileSource</p>
 */
public class DataFileSource extends FileSource {

    public DataFileSource(boolean writeAccess, SourceLogger logger) {
        super(writeAccess, logger);
    }
    
    public DataFileSource() {
    	this("", "", "");
    }
    
    public DataFileSource(String name, String path, String charset) {
    	setName(name);
    	
    	// An empty path leaves the path unset, and the no-argument constructor passes an empty
    	// path.
    	if (path.length() > 0) {
    		setPath(path);
    	}
    	
    	setCharset(charset);
    }

    public InputStream openStream() {
		return openInputStream();
	}
}
