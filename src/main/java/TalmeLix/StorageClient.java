package TalmeLix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Storage over the local file system.
 */
public class StorageClient
{
	/**
	 * Finds out whether the path is a directory, a file or missing.
	 */
	public PathStatus getStatus(QueryCommand command)
	{
		Path path = Paths.get(command.getPath());

		if (Files.isDirectory(path))
		{
			return new PathStatus(PathStatus.Type.DIRECTORY, null);
		}
		if (Files.exists(path))
		{
			return new PathStatus(PathStatus.Type.FILE, null);
		}
		int code = Files.notExists(path) ? StorageException.PATH_NOT_FOUND : StorageException.ACCESS_DENIED;
		return new PathStatus(PathStatus.Type.NOT_FOUND, new StorageException(code, "Cannot find '" + path + "'."));
	}

	/**
	 * Lists the top-level entries of a directory, sorted by name.
	 */
	public FileList list(QueryCommand command) throws StorageException
	{
		Path path = Paths.get(command.getPath());

		if (Files.notExists(path))
		{
			throw new StorageException(StorageException.PATH_NOT_FOUND, "Cannot find '" + path + "'.");
		}
		if (!Files.isDirectory(path))
		{
			throw new StorageException(StorageException.NOT_A_DIRECTORY, "'" + path + "' is not a directory.");
		}
		FileList files = new FileList();
		try (Stream<Path> entries = Files.list(path))
		{
			entries.sorted().forEach(p -> files.add(new FileEntry(p)));
		}
		catch (IOException e)
		{
			throw new StorageException(StorageException.ACCESS_DENIED, e.toString());
		}
		return files;
	}

	/**
	 * Closes the client; the local file system holds nothing open.
	 */
	public void close()
	{
	}
}
