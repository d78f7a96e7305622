package org.renvaren.app.lib.scripture.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Colours by colour style and theme, e.g. style "law" in theme "Normal" is "#FFE0B0".
 */
public class ColorScheme
{
	private final Map<String, String> colors = new HashMap<String, String>();

	/**
	 * Null when the style has no colour in that theme.
	 */
	public String getColor(String colorStyle, String theme)
	{
		return colors.get(colorStyle + " " + theme);
	}

	public void setColor(String colorStyle, String theme, String color)
	{
		colors.put(colorStyle + " " + theme, color);
	}
}
