package TalmeLix;

/**
 * Common superclass for tasks that check a file target and act on it.
 */
public abstract class FileTask
{
	/**
	 * The check a task run performs.
	 */
	public enum Check
	{
		PATH, FILE, DIRECTORY, FILE_OR_DIRECTORY
	}

	protected TaskEnvironment environment;

	protected TaskContext context;

	/**
	 * Runs the task: checks the parameters, then the chosen check.
	 *
	 * @param environment The environment the task runs in.
	 * @param context The task context holding the target.
	 * @param check The check to perform.
	 * @throws ServiceException When a check fails.
	 */
	public void execute(TaskEnvironment environment, TaskContext context, Check check)
		throws ServiceException
	{
		this.environment = environment;
		this.context = context;
		checkParameters();

		switch (check)
		{
			case PATH:
				checkPath();
				break;
			case FILE:
				checkFile();
				break;
			case DIRECTORY:
				checkDirectory();
				break;
			default:
				checkFileOrDirectory();
		}
	}

	protected abstract void checkParameters() throws ServiceException;

	protected abstract void checkPath() throws ServiceException;

	protected abstract void checkFile() throws ServiceException;

	protected abstract void checkDirectory() throws ServiceException;

	protected abstract void checkFileOrDirectory() throws ServiceException;

	protected ServiceException notFoundError(String name, String kind, StorageException cause)
	{
		return new ServiceException("The " + kind + " '" + name + "' does not exist.", cause);
	}

	protected ServiceException notDirectoryError(String name, StorageException cause)
	{
		return new ServiceException("'" + name + "' is not a directory.", cause);
	}

	protected ServiceException notFileError(String name, StorageException cause)
	{
		return new ServiceException("'" + name + "' is not a file.", cause);
	}

	protected ServiceException emptyDirectoryError(String name)
	{
		return new ServiceException("The directory '" + name + "' is empty.");
	}
}
