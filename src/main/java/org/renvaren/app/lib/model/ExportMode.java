/*
 * Maps each export mode to a fixed string and back; the static block indexes every constant by its
 * string once, when the class loads.
 */
package org.renvaren.app.lib.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ExportMode
{
	NONE("none"),
	SINGLE_FILE("single-file"),
	FILE_PER_PAGE("file-per-page");

	private String value;
	private static final Map<String, ExportMode> byValue = new HashMap<String, ExportMode>();

	static {
		for (ExportMode exportMode : EnumSet.allOf(ExportMode.class)) {
			byValue.put(exportMode.getValue(), exportMode);
		}
	}

	ExportMode(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Gives null for null or unmatched text; the lookup is an exact, case-sensitive match.
	 */
	public static ExportMode fromValue(String value)
	{
		ExportMode exportMode = null;
		if (value != null) {
			exportMode = byValue.get(value);
		}
		return exportMode;
	}
}
