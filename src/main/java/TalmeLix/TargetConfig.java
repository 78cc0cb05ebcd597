package TalmeLix;

/**
 * Prepares a task context for its target.
 */
final class TargetConfig
{
	private TaskContext context;

	private TargetConfig(TaskContext context)
	{
		this.context = context;
	}

	static TargetConfig forTarget(String name, TaskContext context)
	{
		return new TargetConfig(context);
	}

	/**
	 * Makes the normalized name the source the import lists.
	 */
	void prepare(String normalizedName)
	{
		context.setSource(normalizedName);
	}
}
