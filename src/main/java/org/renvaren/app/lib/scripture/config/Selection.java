/*
 * Immutable holder of one pane id, matched against pane ids when a navigation is applied.
 */
package org.renvaren.app.lib.scripture.config;

public class Selection
{
	private final String paneId;

	public Selection(String paneId)
	{
		this.paneId = paneId;
	}

	public String getPaneId()
	{
		return paneId;
	}
}
