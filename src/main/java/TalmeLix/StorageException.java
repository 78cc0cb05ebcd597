/*
 * Carries a numeric code with the message, telling a missing path, a non-directory and an access
 * failure apart; the code is set once.
 */
package TalmeLix;

/**
 * A storage failure with a code.
 */
public class StorageException extends ServiceException
{
	public static final int PATH_NOT_FOUND = 524289;

	public static final int NOT_A_DIRECTORY = 524290;

	public static final int ACCESS_DENIED = 524291;

	private int code;

	public StorageException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
