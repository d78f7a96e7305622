/*
 * Page content kinds; a parsed picture book reports PICTURE_STORY.
 */
package org.renvaren.app.lib.model;

public enum PageKind
{
	PICTURE_STORY
}
