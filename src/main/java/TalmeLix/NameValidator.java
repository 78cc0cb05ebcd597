package TalmeLix;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

/**
 * Checks that a target name is given and is a valid path.
 */
final class NameValidator
{
	private NameValidator()
	{
	}

	static void validate(String name) throws ServiceException
	{
		if (StringUtil.isEmpty(name))
		{
			throw new ServiceException("No file target was specified.");
		}
		try
		{
			Paths.get(name);
		}
		catch (InvalidPathException e)
		{
			throw new ServiceException("Invalid file target '" + name + "'.", e);
		}
	}
}
