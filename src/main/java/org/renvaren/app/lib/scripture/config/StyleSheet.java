package org.renvaren.app.lib.scripture.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Style properties by selector, e.g. "ui.button.book-grid" and "background-color".
 */
public class StyleSheet
{
	private final Map<String, String> values = new HashMap<String, String>();

	/**
	 * "" when the selector does not set the property.
	 */
	public String getPropertyValue(String selector, String property)
	{
		String value = values.get(selector + " " + property);
		return value == null ? "" : value;
	}

	public void setPropertyValue(String selector, String property, String value)
	{
		values.put(selector + " " + property, value);
	}
}
