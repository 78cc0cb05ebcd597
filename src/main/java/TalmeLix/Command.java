package TalmeLix;

/**
 * The options a storage request runs with.
 */
class Command
{
	final PropertySet options;

	Command(PropertySet options)
	{
		this.options = options;
	}
}
