package TalmeLix;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Closes the resources a task opened.
 */
public class ResourceCloser
{
	private List<Closeable> resources = new ArrayList<>();

	void add(Closeable resource)
	{
		resources.add(resource);
	}

	/**
	 * Closes and forgets every resource added.
	 */
	public void close() throws IOException
	{
		try
		{
			for (Closeable resource : resources)
			{
				resource.close();
			}
		}
		finally
		{
			resources.clear();
		}
	}
}
