package org.renvaren.app.lib.common.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Named text values: a book's settings, a pane's options, the project's defaults.
 */
public class Metadata
{
	private final Map<String, String> values = new HashMap<String, String>();

	public boolean hasValue(String name)
	{
		return values.containsKey(name);
	}

	/**
	 * Null when the value is not set.
	 */
	public String getValue(String name)
	{
		return values.get(name);
	}

	public void setValue(String name, String value)
	{
		values.put(name, value);
	}
}
