/*
 * The two pane layouts; Navigator keeps one navigation per constant.
 */
package org.renvaren.app.lib.scripture.layout;

public enum PaneLayout
{
	SINGLE_PANE,
	TWO_PANE
}
