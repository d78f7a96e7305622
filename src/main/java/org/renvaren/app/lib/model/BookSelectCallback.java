package org.renvaren.app.lib.model;

/**
 * Handed along with a page and a footnote. It keeps nothing yet, so clearing it has nothing to
 * drop.
 */
public class BookSelectCallback
{
	public void clear()
	{
	}
}
