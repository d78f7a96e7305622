package org.renvaren.app.lib.common;

/**
 * The base of a publication's project settings.
 */
public abstract class AppProject
{
	private final String id;

	protected AppProject(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
