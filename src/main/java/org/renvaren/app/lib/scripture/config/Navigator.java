package org.renvaren.app.lib.scripture.config;

import java.util.EnumMap;
import java.util.Map;

import org.renvaren.app.lib.scripture.layout.PaneLayout;

/**
 * Keeps one navigation for each pane layout.
 */
public class Navigator
{
	private final Map<PaneLayout, Navigation> navigations = new EnumMap<PaneLayout, Navigation>(PaneLayout.class);

	/**
	 * Made, with no selection, on first use.
	 */
	public Navigation navigationFor(PaneLayout layout)
	{
		return navigations.computeIfAbsent(layout, Navigation::new);
	}
}
