/*
 * One language's interface strings, as a map from key to text. getValue returns null for a key
 * never set, and setting a key again replaces its text.
 */
package org.renvaren.app.lib.common.data.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * The interface strings of one language, by key.
 */
public class Language
{
	private final String id;
	private final Map<String, String> values = new HashMap<String, String>();

	public Language(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public String getValue(String key)
	{
		return values.get(key);
	}

	public void setValue(String key, String value)
	{
		values.put(key, value);
	}
}
