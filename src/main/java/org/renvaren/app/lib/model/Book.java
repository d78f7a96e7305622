/*
 * Keeps a book's pages in one list, in the order they were first asked for, and finds them by
 * number through getOrCreatePage. Page 0 counts as the introduction and every other number as a
 * chapter. Chapter lists are built fresh from that list on each call, while the stored list set by
 * setChapterList is dropped whenever a page is added. Narration for each page is created on first
 * use by getSettings(int), and book-wide named values live in the Metadata returned by
 * getSettings().
 */
package org.renvaren.app.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.data.Metadata;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * A book of the publication. Its pages, in order, are its chapters; a page numbered 0 is its
 * introduction, which the chapter lists leave out.
 */
public class Book
{
	private final String bookId;
	private String name;
	private String abbreviation;
	private String group = "";
	private String colorStyle = "";
	private boolean glossary;
	private boolean continuing;
	private PageKind kind;
	private final List<Page> pages = new ArrayList<Page>();
	private final Metadata settings = new Metadata();
	/**
	 * Null after invalidate; only setChapterList fills it.
	 */
	private List<Page> cachedChapters;

	public Book(String bookId)
	{
		this.bookId = bookId;
	}

	/**
	 * Finds the page with the given number, or adds it after the others.
	 */
	public Page getOrCreatePage(String number)
	{
		// Text that is not a number becomes 0, so e.g. "abc" finds or makes the introduction page.
		int pageNumber = StringUtils.toInt(number);
		for (Page page : pages) {
			if (page.getPageNumber() == pageNumber) {
				return page;
			}
		}
		// The second argument is pages.size() before the add, i.e. the position the page is about
		// to take, e.g. 3 for the fourth page made.
		Page page = new Page(pageNumber, pages.size());
		pages.add(page);
		// Adding a page makes any stored chapter list stale, so it is cleared.
		invalidate();
		return page;
	}

	/**
	 * The narration of the page at the given position, made and set on the page when it has none.
	 */
	public Settings getSettings(int index)
	{
		// index is a list position, not a page number, and an index out of range throws
		// IndexOutOfBoundsException.
		Page page = pages.get(index);
		if (!page.hasNarration()) {
			page.setNarration(new Settings());
		}
		return page.getNarration();
	}

	public Metadata getSettings()
	{
		return settings;
	}

	public boolean hasChapters()
	{
		return !getAllChapters().isEmpty();
	}

	public Page getFirstChapter()
	{
		List<Page> chapters = getAllChapters();
		// Returns null, not an exception, when the book has only an introduction or no pages.
		return chapters.isEmpty() ? null : chapters.get(0);
	}

	public List<Page> getAllChapters()
	{
		List<Page> chapters = new ArrayList<Page>();
		for (Page page : pages) {
			// Page 0, the introduction, is left out.
			if (page.getPageNumber() != 0) {
				chapters.add(page);
			}
		}
		return chapters;
	}

	/**
	 * The chapters that have something in them.
	 */
	public List<Page> getNonEmptyChapters()
	{
		List<Page> chapters = new ArrayList<Page>();
		for (Page page : getAllChapters()) {
			// Keeps each chapter for which isComplete returns false.
			if (!page.isComplete()) {
				chapters.add(page);
			}
		}
		return chapters;
	}

	public List<Page> getCachedChapters()
	{
		return cachedChapters;
	}

	public void setChapterList(List<Page> chapters)
	{
		cachedChapters = chapters;
	}

	public void invalidate()
	{
		cachedChapters = null;
	}

	public boolean hasIntroduction()
	{
		for (Page page : pages) {
			if (page.getPageNumber() == 0) {
				return true;
			}
		}
		return false;
	}

	public boolean isContinuing()
	{
		return continuing;
	}

	public void setContinuing(boolean continuing)
	{
		this.continuing = continuing;
	}

	public PageKind getKind()
	{
		return kind;
	}

	public void setKind(PageKind kind)
	{
		this.kind = kind;
	}

	public String getBookId()
	{
		return bookId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAbbreviation()
	{
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation)
	{
		this.abbreviation = abbreviation;
	}

	public String getGroup()
	{
		return group;
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

	public String getColorStyle()
	{
		return colorStyle;
	}

	public void setColorStyle(String colorStyle)
	{
		this.colorStyle = colorStyle;
	}

	public boolean isGlossary()
	{
		return glossary;
	}

	public void setGlossary(boolean glossary)
	{
		this.glossary = glossary;
	}
}
