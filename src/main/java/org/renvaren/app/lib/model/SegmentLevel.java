/*
 * Four named segment levels, NONE first, with no data or behaviour.
 */
package org.renvaren.app.lib.model;

public enum SegmentLevel
{
	NONE,
	VERSE_LEVEL,
	PHRASE_LEVEL,
	HEADING_LEVEL
}
