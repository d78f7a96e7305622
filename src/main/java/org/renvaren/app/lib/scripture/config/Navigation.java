/*
 * Pairs one pane layout, fixed at construction, with a live list of pane selections; callers add
 * Selection objects straight into the list that getSelections returns.
 */
package org.renvaren.app.lib.scripture.config;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.scripture.layout.PaneLayout;

/**
 * Which panes a layout shows, in order.
 */
public class Navigation
{
	private final PaneLayout layout;
	private final List<Selection> selections = new ArrayList<Selection>();

	public Navigation(PaneLayout layout)
	{
		this.layout = layout;
	}

	public List<Selection> getSelections()
	{
		return selections;
	}

	public PaneLayout getLayout()
	{
		return layout;
	}
}
