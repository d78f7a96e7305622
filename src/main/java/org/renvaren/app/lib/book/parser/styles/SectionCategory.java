/*
 * The category BookBuilder assigns to entry types, such as section headings.
 */
package org.renvaren.app.lib.book.parser.styles;

public enum SectionCategory
{
	SECTION_HEADING
}
