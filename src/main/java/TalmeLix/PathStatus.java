package TalmeLix;

/**
 * What a storage path turned out to be.
 */
public class PathStatus
{
	public enum Type
	{
		NOT_FOUND, FILE, DIRECTORY
	}

	public final Type type;

	/**
	 * Why the path was not found; null for the other types.
	 */
	public final StorageException error;

	PathStatus(Type type, StorageException error)
	{
		this.type = type;
		this.error = error;
	}
}
