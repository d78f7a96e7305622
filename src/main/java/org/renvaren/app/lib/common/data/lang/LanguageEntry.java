package org.renvaren.app.lib.common.data.lang;

/**
 * A key of the interface strings that every language gives a value for.
 */
public class LanguageEntry
{
	private final String key;

	public LanguageEntry(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}
}
