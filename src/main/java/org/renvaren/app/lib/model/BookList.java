/*
 * Holds the state of one pane: its books, the book currently chosen, the direction and enabled
 * flags, writing systems, option metadata and two alias lists. The list and metadata getters hand
 * out the live objects, so callers fill and edit them in place rather than through setters.
 * findBook scans the books by id, and formatNumber rewrites ASCII digits through the pane's
 * "digits" option.
 */
package org.renvaren.app.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.data.Alias;
import org.renvaren.app.lib.common.data.Metadata;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * A pane: a list of books in one writing direction, with its options and current book.
 */
public class BookList
{
	private String id;
	/**
	 * Set on its own, apart from books; containsBook tells whether it is one of them.
	 */
	private Book book;
	private boolean rightToLeft;
	private boolean enabled = true;
	private final List<Book> books = new ArrayList<Book>();
	private final List<String> writingSystems = new ArrayList<String>();
	private final Metadata options = new Metadata();
	private final List<Alias> aliases = new ArrayList<Alias>();
	private final List<Alias> nameAliases = new ArrayList<Alias>();

	public BookList(String id)
	{
		this.id = id;
	}

	public boolean hasId()
	{
		return StringUtils.hasText(id);
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public List<Book> getBooks()
	{
		return books;
	}

	public Book getBook()
	{
		return book;
	}

	public void setBook(Book book)
	{
		this.book = book;
	}

	public Book findBook(String bookId)
	{
		for (Book each : books) {
			// A null bookId matches nothing; when ids repeat, the first book in list order wins,
			// and null means no book matched.
			if (each.getBookId().equals(bookId)) {
				return each;
			}
		}
		return null;
	}

	public boolean containsBook(Book book)
	{
		return books.contains(book);
	}

	public List<String> getWritingSystems()
	{
		return writingSystems;
	}

	public Metadata getOptions()
	{
		return options;
	}

	public boolean isRightToLeft()
	{
		return rightToLeft;
	}

	public void setRightToLeft(boolean rightToLeft)
	{
		this.rightToLeft = rightToLeft;
	}

	/**
	 * Puts the pane's own digits, its "digits" option of ten characters for 0 to 9, in place of
	 * 0-9. Without that option the number is returned as it is.
	 */
	public String formatNumber(String number)
	{
		String digits = options.getValue("digits");
		if (digits == null) {
			return number;
		}
		StringBuilder result = new StringBuilder();
		for (char ch : number.toCharArray()) {
			// ch - '0' is the index into digits, so '3' picks its fourth character; in "3:16" the
			// 3, 1 and 6 are mapped and the colon passes through unchanged.
			result.append(ch >= '0' && ch <= '9' ? digits.charAt(ch - '0') : ch);
		}
		return result.toString();
	}

	public List<Alias> getAliases()
	{
		return aliases;
	}

	public List<Alias> getNameAliases()
	{
		return nameAliases;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
