package TalmeLix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The context of a task: its source, its file filter, its properties and the files imported.
 */
public class TaskContext
{
	PropertySet properties = new PropertySet();

	private String source;

	private String filter;

	private ResourceCloser closer = new ResourceCloser();

	private Map<String, byte[]> imported = new LinkedHashMap<>();

	/**
	 * The constructor.
	 *
	 * @param source The file target.
	 * @param filter A glob for the file names to import; null takes all.
	 */
	public TaskContext(String source, String filter)
	{
		this.source = source;
		this.filter = filter;
	}

	public String getSource()
	{
		return source;
	}

	void setSource(String source)
	{
		this.source = source;
	}

	public String getFilter()
	{
		return filter;
	}

	public void setProperty(String name, String value)
	{
		properties.set(name, value);
	}

	/**
	 * Lists the source itself when it exists and its name matches the filter.
	 */
	public FileEntry[] listFiles(String source, String filter, PropertySet options)
	{
		Path path = Paths.get(source);

		return Files.exists(path) && matches(path, filter)
			? new FileEntry[] { new FileEntry(path) } : new FileEntry[0];
	}

	/**
	 * Lists the matching top-level entries of a directory sorted by name, or the source itself
	 * when it is not a directory.
	 */
	public FileEntry[] listDirectory(String source, String filter, PropertySet options)
		throws IOException
	{
		Path path = Paths.get(source);

		if (!Files.isDirectory(path))
		{
			return listFiles(source, filter, options);
		}
		try (Stream<Path> entries = Files.list(path))
		{
			return entries.filter(p -> matches(p, filter)).sorted()
				.map(FileEntry::new).toArray(FileEntry[]::new);
		}
	}

	/**
	 * Reads a file into the imported files under its name.
	 */
	public void importFile(String location, String name, String type)
		throws IOException
	{
		InputStream in = new FileInputStream(location);
		closer.add(in);
		imported.put(name, in.readAllBytes());
	}

	public ResourceCloser getCloser()
	{
		return closer;
	}

	public Map<String, byte[]> getImported()
	{
		return imported;
	}

	private static boolean matches(Path path, String filter)
	{
		return filter == null
			|| FileSystems.getDefault().getPathMatcher("glob:" + filter).matches(path.getFileName());
	}
}
