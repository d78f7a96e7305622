package org.renvaren.app.lib.common.media;

/**
 * A picture's pan and zoom, from its initial to its final rectangle, each kept as written.
 */
public class Animation
{
	private String initialRect;
	private String finalRect;

	public String getInitialRect()
	{
		return initialRect;
	}

	public void setInitialRect(String initialRect)
	{
		this.initialRect = initialRect;
	}

	public String getFinalRect()
	{
		return finalRect;
	}

	public void setFinalRect(String finalRect)
	{
		this.finalRect = finalRect;
	}
}
