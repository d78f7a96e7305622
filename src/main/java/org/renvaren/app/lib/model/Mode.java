package org.renvaren.app.lib.model;

/**
 * How a page's narration plays.
 */
public enum Mode
{
	NONE,
	PLAY_FILE,
	CONTINUE_FROM_PREVIOUS
}
