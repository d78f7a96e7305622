package org.renvaren.app.lib.common.media.css;

import java.util.HashMap;
import java.util.Map;

/**
 * The declarations of one style attribute, e.g. "width: 10px; background-image: url('a.jpg')".
 */
public class CssStyle
{
	private final Map<String, String> properties = new HashMap<String, String>();

	public CssStyle(String declarations)
	{
		if (declarations != null) {
			for (String declaration : declarations.split(";")) {
				int colon = declaration.indexOf(':');
				if (colon > 0) {
					properties.put(declaration.substring(0, colon).trim().toLowerCase(), declaration.substring(colon + 1).trim());
				}
			}
		}
	}

	/**
	 * Null when the property is not declared.
	 */
	public String getProperty(String name)
	{
		return properties.get(name);
	}
}
