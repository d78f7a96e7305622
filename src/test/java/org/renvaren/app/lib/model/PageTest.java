/*
 * Unit tests for Page, the narration Settings and ExportMode lookup. Each test builds its objects
 * directly and parses no files.
 */
package org.renvaren.app.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.renvaren.app.lib.book.parser.styles.BookBuilder;
import org.renvaren.app.lib.book.parser.styles.SectionCategory;
import org.renvaren.app.lib.common.data.FileSource;

public class PageTest {
    @Test
    public void versesAreFoundWithinTheirSections() {
        BookBuilder builder = new BookBuilder();
        // The builder marks s1 as a section heading, the category the find methods take into
        // account.
        builder.setCategory("s1", SectionCategory.SECTION_HEADING);
        Page page = new Page(3, 2);
        page.addEntry("c", "3", "");
        for (String entry : new String[] {"v1", "v2", "s1", "v3", "v4"}) {
            // Entries starting with v become type "v" with their number as the value; "s1" keeps
            // its own type and gets the value "1".
            page.addEntry(entry.startsWith("v") ? "v" : entry, entry.substring(1), "text");
        }
        assertTrue(page.hasChapterMarker());
        assertEquals(Arrays.asList("1", "2", "3", "4"), page.getVerseIds());
        assertEquals("1", page.getFirstVerse());
        assertEquals("4", page.getLastVerse());
        // getVerseBefore gives the previous verse id, "" before the first verse, and the last
        // verse for an id past the end.
        assertEquals("2", page.getVerseBefore("3"));
        assertEquals("", page.getVerseBefore("1"));
        assertEquals("4", page.getVerseBefore("9"));
        // From 4 the preceding verse is 3, and from 1 the following verse is 2; an empty or
        // unknown start gives "".
        assertEquals("3", page.findPrecedingVerse("4", builder));
        assertEquals("3", page.getPrecedingVerse(builder));
        assertEquals("2", page.findFollowingVerse("1", builder));
        assertEquals("", page.findFollowingVerse("", builder));
        assertEquals("", page.findFollowingVerse("9", builder));
        assertEquals("  2", page.formatIndex(3));
    }

    @Test
    public void aPageIsCompleteUntilSomethingIsInIt() {
        Page page = new Page(1, 0);
        page.addEntry("v", "e\u0301", "");
        // The two-character value comes back as one composed character.
        assertEquals("\u00e9", page.getEntries().get(0).getValue());
        assertTrue(page.isComplete());
        page.setTextOverride("");
        assertTrue(page.isComplete());
        // An empty text override leaves the page complete after a verse entry with no text. After
        // a paragraph entry with text, the page is incomplete.
        page.addEntry("p", "", "In the beginning");
        page.setTextOverride("");
        assertFalse(page.isComplete());
        page.clear();
        assertTrue(page.isComplete());
        page.setImageFile("a.png");
        assertFalse(page.isComplete());
    }

    @Test
    public void narrationSettingsParseNumbersAndKeepMediaFiles() {
        Settings settings = new Settings();
        // A comma counts as the decimal point, so "1,000" reads as 1.0; text that is no number
        // gives 0.
        assertEquals(1.5, settings.parseNumber("1,5"), 0);
        assertEquals(1.0, settings.parseNumber("1,000"), 0);
        assertEquals(2.5, settings.parseNumber("2.5"), 0);
        assertEquals(0.0, settings.parseNumber("soon"), 0);
        settings.setDelayFromString("0.0015");
        // 0.0015 seconds is 1.5 ms, which getDelay reports as 1. A negative value of seconds
        // counts as zero.
        assertEquals(1, settings.getDelay());
        settings.setDelaySeconds(-1);
        assertTrue(settings.isDelayZero());

        assertTrue(settings.isNameEmpty());
        settings.setName("n");
        assertFalse(settings.isNameEmpty());

        // A fresh Settings has neither an empty first entry nor an empty secondary, matches no
        // source and has no primary name.
        assertFalse(settings.isFirstEmpty() || settings.isSecondaryEmpty() || settings.matchesSource(FileSource.ASSETS));
        assertNull(settings.getPrimaryName());
        settings.getPrimary().setName("main.mp3");
        assertTrue(settings.matchesSource(FileSource.ASSETS));
        assertFalse(settings.isFirstEmpty());
        // addUnnamed makes the first entry empty, yet the primary keeps its name.
        settings.addUnnamed();
        assertTrue(settings.isFirstEmpty());
        settings.getSecondary().setFile("bg.mp3");
        assertFalse(settings.isSecondaryEmpty());
        assertEquals("main.mp3", settings.getPrimaryName());
    }

    @Test
    public void exportModesAreFoundByValue() {
        // fromValue matches the hyphenated value and returns null for unknown or null input.
        assertEquals(ExportMode.FILE_PER_PAGE, ExportMode.fromValue("file-per-page"));
        assertNull(ExportMode.fromValue("other"));
        assertNull(ExportMode.fromValue(null));
    }
}
