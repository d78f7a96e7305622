/*
 * Immutable reference value whose fields are set only in the constructor: a book id, a chapter,
 * verse text and an optional end chapter and verse. A range end of zero or less means there is no
 * range. An empty or null verse means the reference stops at the chapter.
 */
package org.renvaren.app.lib.model;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * A reference such as John 3:16, optionally running to an end chapter and verse.
 */
public class Citation
{
	private final String bookId;
	private final int chapterNumber;
	private final String verse;
	private final int rangeEnd;
	private final int rangeEndVerse;

	public Citation(String bookId, int chapterNumber, String verse, int rangeEnd, int rangeEndVerse)
	{
		this.bookId = bookId;
		this.chapterNumber = chapterNumber;
		this.verse = verse;
		this.rangeEnd = rangeEnd;
		this.rangeEndVerse = rangeEndVerse;
	}

	public String getBookId()
	{
		return bookId;
	}

	public int getChapterNumber()
	{
		return chapterNumber;
	}

	public boolean hasVerse()
	{
		return StringUtils.isNotEmpty(verse);
	}

	public String getVerse()
	{
		return verse;
	}

	public boolean hasRangeEnd()
	{
		return rangeEnd > 0;
	}

	public int getRangeEnd()
	{
		return rangeEnd;
	}

	public int getRangeEndVerse()
	{
		return rangeEndVerse;
	}
}
