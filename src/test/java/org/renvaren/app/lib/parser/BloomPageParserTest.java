/*
 * Tests the page parser on a small HTML sample. The sample has a format-version meta tag, a cover
 * page, a numbered page with background audio, a background image with start and end rectangles
 * and a duration, and two audio sentences, then a second numbered page with plain text. The checks
 * cover which pages are extracted, the picture and animation, the narration settings, continuing
 * books, and input that is not of this format.
 */
package org.renvaren.app.lib.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.renvaren.app.lib.common.data.MediaFile;
import org.renvaren.app.lib.common.media.AudioSource;
import org.renvaren.app.lib.model.Book;
import org.renvaren.app.lib.model.Mode;
import org.renvaren.app.lib.model.Page;
import org.renvaren.app.lib.model.PageKind;
import org.renvaren.app.lib.model.Settings;

public class BloomPageParserTest {
    private static final String HTML = "<html><head><meta name=\"BloomFormatVersion\"></head><body>\n"
            + "<div class=\"bloom-page cover\">Cover</div>\n"
            + "<div class=\"bloom-page numberedPage\" data-backgroundaudio=\"audio/bg.mp3\" data-backgroundaudiovolume=\"0.5\">\n"
            + "<div class=\"bloom-backgroundImage\" style=\"background-image:url(&quot;a.png&quot;)\""
            + " data-initialrect=\"0 0 1 1\" data-finalrect=\"0 0 .5 .5\" data-duration=\"2.5\"></div>\n"
            + "<span class=\"audio-sentence\" id=\"s1\">One.</span><span class=\"audio-sentence\" id=\"s2\">Two.</span></div>\n"
            + "<div class=\"bloom-page numberedPage\"><p>Second</p></div>\n"
            + "</body></html>";

    @Test
    public void contentPagesBecomePagesWithTheirPictureAnimationAndNarration() {
        Book book = new Book("B");
        assertTrue(BloomPageParser.isBloomDocument(HTML));
        new BloomPageParser(book).parse(HTML, new AudioSource("book.htm"));

        List<Page> pages = book.getAllChapters();
        // The two numbered pages become pages 1 and 2; the cover div is not kept as a page.
        assertEquals(2, pages.size());
        assertEquals(PageKind.PICTURE_STORY, book.getKind());

        Page first = pages.get(0);
        assertEquals(1, first.getPageNumber());
        // Each page's text keeps the document head but only its own page's markup.
        assertTrue(first.getTextOverride().contains("<head><meta name=\"BloomFormatVersion\"></head>"));
        assertTrue(first.getTextOverride().contains("s2"));
        assertFalse(first.getTextOverride().contains("Cover") || first.getTextOverride().contains("Second"));
        assertFalse(first.isComplete());
        assertEquals("a.png", first.getImageFile());
        assertEquals("0 0 1 1", first.getAnimation().getInitialRect());
        assertEquals("0 0 .5 .5", first.getAnimation().getFinalRect());
        Settings narration = first.getNarration();
        // The data-duration of 2.5 seconds becomes a delay of 2500.
        assertEquals(2500, narration.getDelay());
        // Each audio-sentence span becomes an extra named by its id plus ".mp3", and the extra's
        // audio file is the name of the source passed to parse.
        assertEquals("s1.mp3", narration.getExtras().get(0).getName());
        assertEquals("s2", narration.getExtras().get(1).getSegmentId());
        assertEquals("book.htm", narration.getExtras().get(1).getAudioFile());
        MediaFile secondary = narration.getSecondary();
        // The "audio/" folder is dropped from the file name, the volume of 0.5 shows as 50, and
        // the source id is the AudioSource name.
        assertEquals("bg.mp3", secondary.getFile());
        assertEquals(50, secondary.getDelayMs());
        assertEquals("book.htm", secondary.getSourceId());
        assertEquals(Mode.PLAY_FILE, narration.getMode());

        Page second = pages.get(1);
        assertEquals(2, second.getPageNumber());
        String text = second.getTextOverride();
        assertTrue(text.contains("<p>Second</p>"));
        // The text contains exactly one closing body tag.
        assertEquals(text.indexOf("</body>"), text.lastIndexOf("</body>"));
        // Nothing of the first page's picture, animation or narration carries over.
        assertFalse(second.hasImageFile() || second.hasAnimation() || second.getNarration().hasExtras());
        assertEquals(Mode.NONE, second.getNarration().getMode());
    }

    @Test
    public void pagesOfAContinuingBookWithoutBackgroundAudioContinue() {
        Book book = new Book("B");
        book.setContinuing(true);
        new BloomPageParser(book).parse(HTML, null);
        // In a continuing book, the page with background audio plays its file and the next page
        // continues from the previous one. A null source leaves the extras without an audio file.
        assertEquals(Mode.PLAY_FILE, book.getSettings(0).getMode());
        assertEquals(Mode.CONTINUE_FROM_PREVIOUS, book.getSettings(1).getMode());
        assertNull(book.getSettings(0).getExtras().get(0).getAudioFile());
    }

    @Test
    public void textThatIsNoBloomDocumentGivesNoPages() {
        Book book = new Book("B");
        String text = "<div>no page here</div> just text";
        // Text without the format's markers fails the check, and parsing it anyway adds no
        // chapters and leaves the kind unset.
        assertFalse(BloomPageParser.isBloomDocument(text));
        new BloomPageParser(book).parse(text, null);
        assertFalse(book.hasChapters());
        assertNull(book.getKind());
    }
}
