package org.renvaren.app.lib.common.data;

/**
 * Another id under which a pane can be found.
 */
public class Alias
{
	private final String id;

	public Alias(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
