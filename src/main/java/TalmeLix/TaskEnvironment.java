package TalmeLix;

/**
 * The settings shared by all tasks.
 */
public class TaskEnvironment
{
	private PropertySet settings = new PropertySet();

	public PropertySet getSettings()
	{
		return settings;
	}

	public PropertySet createProperties()
	{
		return new PropertySet();
	}
}
