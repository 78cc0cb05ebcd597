package TalmeLix;

import java.util.LinkedHashMap;

/**
 * Named string values, in the order they were first set.
 */
public class PropertySet
{
	private LinkedHashMap<String, String> values = new LinkedHashMap<>();

	public void set(String name, String value)
	{
		values.put(name, value);
	}

	/**
	 * Returns the value of a name; "name#1" is the first value of "name".
	 */
	public String get(String name)
	{
		if (!values.containsKey(name) && name.endsWith("#1"))
		{
			return values.get(name.substring(0, name.length() - 2));
		}
		return values.get(name);
	}

	public String[] getKeys()
	{
		return values.keySet().toArray(new String[0]);
	}
}
