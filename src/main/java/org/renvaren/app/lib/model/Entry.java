package org.renvaren.app.lib.model;

/**
 * One item of a page: a marker type such as "c" or "v", its value and its text.
 */
public class Entry
{
	private final String type;
	private final String value;
	private final String text;

	public Entry(String type, String value, String text)
	{
		this.type = type;
		this.value = value;
		this.text = text;
	}

	public String getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	public String getText()
	{
		return text;
	}
}
