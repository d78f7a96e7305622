package org.renvaren.app.lib.book.parser.styles;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows which category each entry type belongs to, e.g. "s1" is a section heading.
 */
public class BookBuilder
{
	private final Map<String, SectionCategory> categories = new HashMap<String, SectionCategory>();

	public void setCategory(String entryType, SectionCategory category)
	{
		categories.put(entryType, category);
	}

	public boolean matchesCategory(String entryType, SectionCategory category)
	{
		return categories.get(entryType) == category;
	}
}
