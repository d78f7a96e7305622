/*
 * Tests the publication model without Android. setUp makes a publication with two panes: the first
 * has an empty id and holds a book JHN named John, the second has the id C01. The tests cover pane
 * id assignment and lookup, navigation by layout, citation formatting, option lookup across book,
 * pane and project, book settings that override border and audio behaviour, cached chapter lists,
 * and adding pane languages.
 */
package org.renvaren.app.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.renvaren.app.lib.common.data.lang.LanguageEntry;
import org.renvaren.app.lib.scripture.config.Navigation;
import org.renvaren.app.lib.scripture.config.Project;
import org.renvaren.app.lib.scripture.config.Selection;
import org.renvaren.app.lib.scripture.layout.PaneLayout;

public class PublicationTest {
    private Publication publication;
    private Project project;
    private BookList first;
    private BookList second;
    private Book john;

    @Before
    public void setUp() {
        publication = new Publication("p");
        project = publication.getProjectSettings();
        first = publication.addPane("");
        second = publication.addPane("C01");
        john = new Book("JHN");
        john.setName("John");
        first.getBooks().add(john);
    }

    @Test
    public void unnamedPanesGetFreeIdsAndAreFound() {
        // The unnamed pane gets C02, since C01 is already taken.
        publication.assignPaneIds();
        assertEquals("C02", first.getId());
        assertSame(first, publication.findPaneById("C02"));
        // A null key finds no pane, and a book that no pane lists gives null.
        assertNull(publication.findPaneByKey(null));
        assertSame(first, publication.findPaneContaining(john));
        assertNull(publication.findPaneContaining(new Book("X")));
    }

    @Test
    public void navigationSelectsPanesByLayout() {
        publication.assignPaneIds();
        // Fills John's cached chapter list so the test can see that updateFromLayout drops it.
        john.setChapterList(john.getAllChapters());
        // The single-pane navigation selects only C01, so that pane alone is selected and also
        // becomes active.
        project.getNavigator().navigationFor(PaneLayout.SINGLE_PANE).getSelections().add(new Selection("C01"));
        publication.updateFromLayout();
        assertEquals(Arrays.asList(second), publication.getSelectedPanes());
        assertSame(second, publication.getActivePane());
        assertNull(john.getCachedChapters());

        // With a two-pane navigation whose only selection matches no pane id, both panes come
        // back, first then second.
        Navigation two = new Navigation(PaneLayout.TWO_PANE);
        two.getSelections().add(new Selection("unknown"));
        publication.applyNavigation(two);
        assertEquals(Arrays.asList(first, second), publication.getSelectedPanes());
    }

    @Test
    public void citationsFollowThePaneDirectionAndDigits() {
        assertEquals("John 3:16", publication.formatCitation(first, new Citation("JHN", 3, "16", 0, 0)));
        // A range end adds an em dash as an HTML entity, followed by the end chapter and verse.
        assertEquals("John 3:16&#8212;4:2", publication.formatCitation(first, new Citation("JHN", 3, "16", 4, 2)));
        // The pane's separator option replaces the colon. Chapter 0 with an empty verse gives just
        // the name, and an unknown book gives "".
        first.getOptions().setValue("ref-chapter-verse-separator", ".");
        assertEquals("John", publication.formatCitation(first, new Citation("JHN", 0, "", 0, 0)));
        assertEquals("John 3.16", publication.formatCitation(first, new Citation("JHN", 3, "16", 0, 0)));
        assertEquals("", publication.formatCitation(first, new Citation("XXX", 0, null, 0, 0)));

        Book arabic = new Book("JHN");
        arabic.setName("\u064a\u0648\u062d\u0646\u0627");
        second.getBooks().add(arabic);
        second.setRightToLeft(true);
        second.getOptions().setValue("digits", "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669");
        // The book name comes from that pane's own JHN book and the numbers go through its digits.
        // The result starts with a space, and a mark character follows each chapter number; the
        // entity is replaced by the dash before comparing.
        assertEquals(" \u064a\u0648\u062d\u0646\u0627 \u0663\u200f:\u0661\u0666\u2014\u0664\u200f:\u0662",
                publication.formatCitation(second, new Citation("JHN", 3, "16", 4, 2)).replace("&#8212;", "\u2014"));
    }

    @Test
    public void optionsResolveFromBookThenPaneThenProject() {
        // The first value found wins, checking book settings, then pane options, then project
        // defaults; a null book or pane skips that level.
        project.getDefaultSettings().setValue("font", "project");
        assertEquals("project", publication.resolveString(first, john, "font"));
        first.getOptions().setValue("font", "pane");
        assertEquals("pane", publication.resolveString(first, john, "font"));
        john.getSettings().setValue("font", "book");
        assertEquals("book", publication.resolveString(first, john, "font"));
        assertEquals("pane", publication.resolveString(first, null, "font"));
        assertEquals("project", publication.resolveString(null, null, "font"));
    }

    @Test
    public void bookSettingsOverrideBorderAndAutoAdvance() {
        Page locked = new Page(1, 0);
        locked.setLocked(true);
        // With no setting, no border is shown. A book's "yes" turns it on, yet for the locked page
        // the show-border-intro value "no" applies.
        assertFalse(publication.shouldShowBorder(john, null));
        john.getSettings().setValue("show-border", "yes");
        john.getSettings().setValue("show-border-intro", "no");
        assertTrue(publication.shouldShowBorder(john, null));
        assertFalse(publication.shouldShowBorder(john, locked));
        // With an unrecognised value, the publication's own border flag, set to true, decides.
        john.getSettings().setValue("show-border", "maybe");
        publication.setBorderVisible(true);
        assertTrue(publication.shouldShowBorder(john, null));

        // With the feature on, a null book advances. The book's "no" turns advancing off, and an
        // unrecognised value leaves the feature's answer.
        project.addFeature("audio-goto-next-chapter");
        assertTrue(publication.shouldAdvanceAudio(null));
        john.getSettings().setValue("audio-goto-next-chapter", "no");
        assertFalse(publication.shouldAdvanceAudio(john));
        john.getSettings().setValue("audio-goto-next-chapter", "maybe");
        assertTrue(publication.shouldAdvanceAudio(john));
    }

    @Test
    public void chapterListsAreCachedAndCanHideEmptyChapters() {
        john.getOrCreatePage("0").setTextOverride("intro");
        john.getOrCreatePage("1").setTextOverride("one");
        Page empty = john.getOrCreatePage("2");
        List<Page> chapters = publication.getChapterList(john);
        // Page 0 is left out of the list while the empty page 2 stays. The second call returns the
        // very same list object.
        assertEquals(Arrays.asList(john.getOrCreatePage("1"), empty), chapters);
        assertSame(chapters, publication.getChapterList(john));

        project.addFeature("hide-empty-chapters");
        // resetPaneViews drops the cached list, so the new feature applies and only page 1
        // remains; a null book gives null.
        publication.resetPaneViews();
        assertEquals(1, publication.getChapterList(john).size());
        assertNull(publication.getChapterList(null));
    }

    @Test
    public void paneLanguagesAddTheMissingWritingSystems() {
        // Only "en" is defined, with the string "Group {0}". addPaneLanguages adds the pane's
        // missing "fr", giving two languages, and the added language's Group string reads "Group
        // 1".
        project.getLanguages().addLanguage("en").setValue("Group", "Group {0}");
        project.getLanguageEntries().add(new LanguageEntry("Group"));
        first.getWritingSystems().addAll(Arrays.asList("en", "fr"));
        publication.addPaneLanguages();
        assertEquals(2, project.getLanguages().size());
        assertEquals("Group 1", project.getLanguages().get(1).getValue("Group"));
    }
}
