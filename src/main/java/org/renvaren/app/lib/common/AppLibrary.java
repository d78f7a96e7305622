package org.renvaren.app.lib.common;

/**
 * The base of a publication: its project and whether pages get a border by default.
 */
public abstract class AppLibrary
{
	private boolean borderVisible;

	public abstract AppProject getProject();

	public void clear()
	{
		borderVisible = false;
	}

	public boolean isBorderVisible()
	{
		return borderVisible;
	}

	public void setBorderVisible(boolean borderVisible)
	{
		this.borderVisible = borderVisible;
	}
}
