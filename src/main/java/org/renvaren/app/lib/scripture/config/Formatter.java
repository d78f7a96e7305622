package org.renvaren.app.lib.scripture.config;

import org.renvaren.app.lib.common.data.lang.Language;

public class Formatter
{
	/**
	 * The language's string for the key with "{0}" replaced by the index; "" when it has none.
	 */
	public static String format(Language language, String key, int index)
	{
		String value = language.getValue(key);
		return value == null ? "" : value.replace("{0}", Integer.toString(index));
	}
}
