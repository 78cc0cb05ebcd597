package TalmeLix;

/**
 * A storage command aimed at one path.
 */
class QueryCommand
{
	final Command command;

	private String path;

	QueryCommand(Command command, String path)
	{
		this.command = command;
		this.path = path;
	}

	String getPath()
	{
		return path;
	}
}
