/*
 * Holds the working state of one publication: project settings, an ordered list of panes
 * (BookList), the panes selected for display, the current book and chapter, audio playback and
 * metadata. Options resolve in layers, with a book's settings over its pane's options over the
 * project defaults, and book settings can also override the border and audio auto-advance
 * defaults. applyNavigation decides the selected panes, and the first selected pane, or else the
 * first pane, is the active one. reset empties the project, panes, selection, current book and
 * chapter, title and metadata.
 */
package org.renvaren.app.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.scripture.config.Formatter;
import org.renvaren.app.lib.scripture.config.Navigation;
import org.renvaren.app.lib.scripture.config.Project;
import org.renvaren.app.lib.scripture.config.Selection;
import org.renvaren.app.lib.scripture.audio.Playback;
import org.renvaren.app.lib.scripture.layout.PaneLayout;
import org.renvaren.app.lib.common.AppProject;
import org.renvaren.app.lib.common.data.Metadata;
import org.renvaren.app.lib.common.data.Alias;
import org.renvaren.app.lib.common.data.lang.Language;
import org.renvaren.app.lib.common.data.lang.LanguageEntry;
import org.renvaren.app.lib.common.data.lang.LanguageList;
import org.renvaren.app.lib.common.AppLibrary;
import org.renvaren.app.lib.common.util.StringUtils;

public class Publication extends AppLibrary
{
	private Project project;
	private String title;
	private List<BookList> panes;
	private Playback audio;
	private boolean autoAdvance;
	private Book book;
	private Page chapter;
	private List<BookList> selectedPanes;
	private Metadata meta = null;
	private List<Entry> entries;

	/**
	 * project and panes must be assigned before reset runs, because reset calls clear on both;
	 * audio is created only here and reset leaves it alone.
	 */
	public Publication(String projectId)
	{
		project = new Project(projectId);
		panes = new ArrayList<BookList>();
		audio = new Playback();
		reset();
	}

	public boolean hasBook()
	{
		return book != null;
	}

	public Page getChapter()
	{
		return chapter;
	}

	/**
	 * Falls back to the first chapter of the current book when no chapter is set; gives null when
	 * there is neither a chapter nor a book with chapters.
	 */
	public Page getActiveChapter()
	{
		Page page = getChapter();
		if (page == null) {
			Book book = getBook();
			if (book != null && book.hasChapters()) {
				page = book.getFirstChapter();
			}
		}
		return page;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean hasTitle()
	{
		return StringUtils.isNotEmpty(title);
	}

	/**
	 * Gives each pane without an id one built from C and a counter, skipping any id some pane
	 * already holds. The counter follows list position but only moves forward, so a skip shifts
	 * later numbers: with panes [none, C01], the first pane finds C01 taken and gets C02, and the
	 * second pane keeps its own id.
	 */
	public void assignPaneIds()
	{
		int i = 0;
		for (BookList pane : panes) {
			i++;
			if (!pane.hasId()) {
				String id = "C" + StringUtils.zeroPad(i, 2);
				while (hasPaneId(id)) {
					i++;
					id = "C" + StringUtils.zeroPad(i, 2);
				}
				pane.setId(id);
			}
		}
	}

	public BookList getFirstPane()
	{
		BookList pane = null;
		if (panes.size() > 0) {
			pane = panes.get(0);
		}
		return pane;
	}

	public List<Entry> getEntries()
	{
		return entries;
	}

	public boolean hasEntries()
	{
		return entries != null && !entries.isEmpty();
	}

	public void resetEntries()
	{
		entries = new ArrayList<Entry>();
	}

	public Metadata getMeta()
	{
		return meta;
	}

	/**
	 * For each pane writing system the project has no language for, adds a language and fills
	 * every language entry key with Formatter.format text, built from the default language and the
	 * new language's index, taken as the last list position after the add.
	 */
	public void addPaneLanguages()
	{
		for (BookList pane : getPanes()) {
			List<String> writingSystems = pane.getWritingSystems();
			LanguageList languages = getProjectSettings().getLanguages();
			for (String ws : writingSystems) {
				if (!getProjectSettings().getLanguages().hasLanguage(ws)) {
					Language language = languages.addLanguage(ws);
					int languageIndex = languages.size() - 1;
					for (LanguageEntry entry : getProjectSettings().getLanguageEntries()) {
						String value = Formatter.format(getProjectSettings().getDefaultLanguage(), entry.getKey(), languageIndex);
						language.setValue(entry.getKey(), value);
					}
				}
			}
		}
	}

	public boolean isAutoAdvance()
	{
		return autoAdvance;
	}

	public Playback getAudio()
	{
		return audio;
	}

	public boolean isAudioEnabled()
	{
		return getAudio().isEnabled();
	}

	public void updateFromLayout()
	{
		PaneLayout layout = getProjectSettings().getPaneLayout();
		Navigation nav = getProjectSettings().getNavigator().navigationFor(layout);
		applyNavigation(nav);
	}

	public void resetPaneViews()
	{
		for (BookList pane : getPanes()) {
			List<Book> books = pane.getBooks();
			for (Book book : books) {
				book.invalidate();
			}
		}
	}

	/**
	 * Returns the first value found in the book's settings, then the pane's options, then the
	 * project defaults; a null book or pane skips that level, and the empty start value is
	 * replaced on every path.
	 */
	public String resolveString(BookList pane, Book book, String optionName)
	{
		String result = "";
		if (book != null && book.getSettings().hasValue(optionName)) {
			result = book.getSettings().getValue(optionName);
		} else if (pane != null && pane.getOptions().hasValue(optionName)) {
			result = pane.getOptions().getValue(optionName);
		} else {
			result = getProjectSettings().getDefaultSettings().getValue(optionName);
		}
		return result;
	}

	/**
	 * Builds, for example, "John 3:16" or "John 3:16&#8212;4:2" with the default ":" separator.
	 * Chapter 0 leaves out the chapter. The output holds an HTML entity, so it is meant for HTML.
	 * An unknown book id gives an empty book name.
	 */
	public String formatCitation(BookList pane, Citation citation)
	{
		String bookName;
		String result = "";
		Book book = pane.findBook(citation.getBookId());
		if (book != null) {
			bookName = book.getName();
		} else {
			bookName = "";
		}
		// The right-to-left handling applies only when the pane is right-to-left and the book name
		// itself is not left-to-right text.
		boolean rtlBook = pane.isRightToLeft() && !StringUtils.isLeftToRight(bookName);
		String delim = pane.getOptions().getValue("ref-chapter-verse-separator");
		if (StringUtils.isEmpty(delim)) {
			delim = ":";
		}
		if (citation.getChapterNumber() > 0) {
			String chWord = pane.formatNumber(Integer.toString(citation.getChapterNumber()));
			// A right-to-left book also gets a leading space before the name, besides the one
			// between name and chapter.
			if (rtlBook) {
				bookName = " " + bookName + " " + chWord;
			} else {
				bookName = bookName + " " + chWord;
			}
		}
		// U+200F is the right-to-left mark
		if (citation.hasVerse()) {
			String verse = pane.formatNumber(citation.getVerse());
			if (StringUtils.isNotEmpty(verse)) {
				if (rtlBook) {
					bookName = bookName + "\u200f" + delim + verse;
				} else {
					bookName = bookName + delim + verse;
				}
			}
		}
		result = bookName;
		// The range end number follows the dash, and its verse is added only when above zero, so a
		// range end of 4 with end verse 0 gives "John 3:16&#8212;4".
		if (citation.hasRangeEnd()) {
			// &#8212; is a long dash (em dash)
			result = result + "&#8212;" + pane.formatNumber(Integer.toString(citation.getRangeEnd()));
			if (citation.getRangeEndVerse() > 0) {
				if (rtlBook) {
					result = result + "\u200f";
				}
				result = result + delim + pane.formatNumber(Integer.toString(citation.getRangeEndVerse()));
			}
		}
		return result;
	}

	/**
	 * Clears the selected list in place and refills it with the panes named by the navigation's
	 * selections, skipping ids that match no pane. If none match, the first pane is used; any
	 * layout other than a single pane then gets the second pane added while fewer than two are
	 * selected, so three panes, a two-pane layout and no matching ids give the first and second
	 * panes.
	 */
	public void applyNavigation(Navigation navigation)
	{
		List<BookList> selected = getSelectedPanes();
		int paneCount = getPanes().size();
		selected.clear();
		List<Selection> selections = navigation.getSelections();
		for (Selection selection : selections) {
			BookList pane = findPaneById(selection.getPaneId());
			if (pane != null) {
				selected.add(pane);
			}
		}
		if (selected.isEmpty() && paneCount > 0) {
			selected.add(getPanes().get(0));
		}
		if (navigation.getLayout() != PaneLayout.SINGLE_PANE && selected.size() < 2 && paneCount > 1) {
			selected.add(getPanes().get(1));
		}
		resetPaneViews();
	}

	public void setBook(Book book)
	{
		this.book = book;
	}

	public void setChapter(Page chapter)
	{
		this.chapter = chapter;
	}

	public void setMeta(Metadata meta)
	{
		this.meta = meta;
	}

	/**
	 * Starts from isBorderVisible; a book's setting can override it, read from show-border-intro
	 * when the page is locked and from show-border otherwise. Only yes or true and no or false
	 * change the result, so a locked page whose book sets show-border-intro to no gives false,
	 * while any other text keeps the default.
	 */
	public boolean shouldShowBorder(Book book, Page page)
	{
		boolean show = isBorderVisible();
		if (book != null) {
			String option = "show-border";
			boolean locked = page != null ? page.isLocked() : false;
			if (locked) {
				option += "-intro";
			}
			String value = book.getSettings().getValue(option);
			if (StringUtils.isNotEmpty(value)) {
				if (value.equals("yes") || value.equals("true")) {
					show = true;
				} else if (value.equals("no") || value.equals("false")) {
					show = false;
				}
			}
		}
		return show;
	}

	public List<Page> getChapterList(Book book)
	{
		List<Page> chapters = null;
		if (book != null) {
			chapters = book.getCachedChapters();
			if (chapters == null) {
				chapters = loadChapterList(book);
			}
		}
		return chapters;
	}

	/**
	 * With the hide-empty-chapters feature only non-empty chapters are kept; the list is stored on
	 * the book with setChapterList, and this method reloads whether or not a cached list exists.
	 */
	public List<Page> loadChapterList(Book book)
	{
		List<Page> chapters = null;
		if (book != null) {
			if (getProjectSettings().hasFeature("hide-empty-chapters")) {
				chapters = book.getNonEmptyChapters();
			} else {
				chapters = book.getAllChapters();
			}
			book.setChapterList(chapters);
		}
		return chapters;
	}

	public BookList findPaneContaining(Book book)
	{
		if (book != null) {
			for (BookList pane : getPanes()) {
				if (pane.containsBook(book)) {
					return pane;
				}
			}
		}
		return null;
	}

	public void setAutoAdvance(boolean advance)
	{
		autoAdvance = advance;
	}

	/**
	 * The project feature gives the default and the book's audio-goto-next-chapter setting of yes
	 * or no overrides it; other values keep the default. The autoAdvance field is neither read nor
	 * set here.
	 */
	public boolean computeAutoAdvance(Book book)
	{
		boolean advance = getProjectSettings().hasFeature("audio-goto-next-chapter");
		if (book != null) {
			String bookSetting = book.getSettings().getValue("audio-goto-next-chapter");
			if (bookSetting != null) {
				if (bookSetting.equals("yes")) {
					advance = true;
				} else if (bookSetting.equals("no")) {
					advance = false;
				}
			}
		}
		return advance;
	}

	@Override
	public AppProject getProject()
	{
		return project;
	}

	public boolean shouldAdvanceAudio(Book book)
	{
		return computeAutoAdvance(book);
	}

	public BookList findPaneById(String key)
	{
		for (BookList pane : panes) {
			if (pane.getId().equals(key)) {
				return pane;
			}
		}
		return null;
	}

	/**
	 * The outer loop keeps going after a match: a later pane whose aliases match replaces the
	 * earlier result, while name aliases are searched only while no pane has been found yet.
	 */
	public BookList findPaneByWordId(String key)
	{
		BookList found = null;
		for (BookList pane : panes) {
			for (Alias a : pane.getAliases()) {
				if (a.getId().equals(key)) {
					found = pane;
					break;
				}
			}
			if (found == null) {
				for (Alias a : pane.getNameAliases()) {
					if (a.getId().equals(key)) {
						found = pane;
						break;
					}
				}
			}
		}
		return found;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Appends a new pane at the end of the list; duplicate ids are not checked here.
	 */
	public BookList addPane(String id)
	{
		BookList pane = new BookList(id);
		panes.add(pane);
		return pane;
	}

	public boolean hasPaneId(String id)
	{
		for (BookList pane : panes) {
			if (pane.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same search as findPaneById, but returns null at once for a null key.
	 */
	public BookList findPaneByKey(String key)
	{
		if (key != null) {
			for (BookList pane : getPanes()) {
				if (pane.getId().equals(key)) {
					return pane;
				}
			}
		}
		return null;
	}

	/**
	 * Besides the fields, calls the inherited clear; selectedPanes goes to null so the next
	 * getSelectedPanes call creates a fresh list.
	 */
	public void reset()
	{
		project.clear();
		panes.clear();
		clear();
		book = null;
		chapter = null;
		title = "";
		selectedPanes = null;
		autoAdvance = false;
		meta = null;
	}

	public Project getProjectSettings()
	{
		return project;
	}

	public boolean firstPaneEnabled()
	{
		return getFirstPane() != null && getFirstPane().isEnabled();
	}

	public List<BookList> getPanes()
	{
		return panes;
	}

	public boolean hasPanes()
	{
		return !panes.isEmpty();
	}

	/**
	 * Returns the book of the active pane, which is separate from the book set by setBook.
	 */
	public Book getPaneBook()
	{
		Book book = null;
		BookList pane = getActivePane();
		if (pane != null) {
			book = pane.getBook();
		}
		return book;
	}

	public List<BookList> getSelectedPanes()
	{
		if (selectedPanes == null) {
			selectedPanes = new ArrayList<BookList>();
		}
		return selectedPanes;
	}

	/**
	 * With no selection falls back to the first pane, and with no panes gives null.
	 */
	public BookList getActivePane()
	{
		BookList pane;
		if (!getSelectedPanes().isEmpty()) {
			pane = getSelectedPanes().get(0);
		} else {
			pane = getFirstPane();
		}
		return pane;
	}

	public Book getBook()
	{
		return book;
	}
}
