/*
 * Wraps one Path and answers questions about it; isDirectory asks the file system on each call.
 */
package TalmeLix;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * One storage entry.
 */
public class FileEntry
{
	private Path path;

	FileEntry(Path path)
	{
		this.path = path;
	}

	public boolean isDirectory()
	{
		return Files.isDirectory(path);
	}

	public String getLocation()
	{
		return path.toString();
	}

	public String getName()
	{
		return path.getFileName().toString();
	}

	/**
	 * Returns the lower-case extension of the name, or "".
	 */
	public String getType()
	{
		String name = getName();
		int dot = name.lastIndexOf('.');
		// The text after the last dot, lower-cased: "Report.TAR.GZ" gives "gz", "README" gives "",
		// "name." gives "".
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}
}
