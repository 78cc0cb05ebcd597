package TalmeLix;

/**
 * Helpers for target names and sessions.
 */
final class TargetUtils
{
	private TargetUtils()
	{
	}

	/**
	 * Returns the trimmed source of the context, or the default when it is empty.
	 */
	static String resolveName(TaskContext context, String defaultName)
	{
		String name = context.getSource() == null ? "" : context.getSource().trim();
		return name.isEmpty() ? defaultName : name;
	}

	/**
	 * Returns whether the name ends in a path separator.
	 */
	static boolean isDirectoryName(String name)
	{
		return name.endsWith("/") || name.endsWith("\\");
	}

	/**
	 * Copies settings; without overwrite, only those the target lacks.
	 */
	static void applySettings(PropertySet from, PropertySet to, boolean overwrite)
	{
		for (String key : from.getKeys())
		{
			if (overwrite || to.get(key) == null)
			{
				to.set(key, from.get(key));
			}
		}
	}

	/**
	 * Applies the task's properties to a session, over the environment's settings.
	 */
	static void configure(TaskEnvironment environment, PropertySet session, TaskContext context)
	{
		applySettings(context.properties, session, true);
	}
}
