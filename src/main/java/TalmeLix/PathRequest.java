/*
 * Bundles a storage target with the session property set used to build its command. setOption
 * writes straight into that property set, which is the one getCommand hands to each new Command,
 * and openClient returns a new StorageClient on every call.
 */
package TalmeLix;

/**
 * One request to the storage, for one target.
 */
public class PathRequest
{
	private TaskEnvironment environment;

	private PropertySet session;

	private String target;

	public PathRequest(TaskEnvironment environment, PropertySet session, String target)
	{
		this.environment = environment;
		this.session = session;
		this.target = target;
	}

	public void setOption(String name, String value)
	{
		session.set(name, value);
	}

	public Command getCommand()
	{
		return new Command(session);
	}

	public String getTarget()
	{
		return target;
	}

	public StorageClient openClient()
	{
		return new StorageClient();
	}
}
