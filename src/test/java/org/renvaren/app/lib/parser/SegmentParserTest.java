/*
 * Tests how SegmentParser turns tab-separated start, end and label lines into a ReferenceList held
 * by Settings, and how that list is searched by time, name and label. The parse helper gives each
 * call a fresh Settings and the part name "intro", so the tests share no state.
 */
package org.renvaren.app.lib.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;
import org.renvaren.app.lib.model.ReferenceList;
import org.renvaren.app.lib.model.SegmentLevel;
import org.renvaren.app.lib.model.Settings;

public class SegmentParserTest {
    private ReferenceList parse(String... lines) {
        Settings settings = new Settings();
        new SegmentParser().parse(Arrays.asList(lines), settings, Arrays.asList("intro"));
        return settings.getReferences();
    }

    @Test
    public void linesBecomeReferencesAtTheirLevels() {
        ReferenceList refs = parse(
                "0\t1000\t1",
                "1000\t1000\t2a",
                "no tab on this line",
                "2000\t3000\t2b_2,",
                "3000\t4000\ts1",
                "4000\t5000\t3",
                "5000\t6000\t",
                "6000\t7000\t-",
                "7000\t8000\tintro");
        // Nine lines give seven references, because the line without a tab and the "-" line
        // produce none.
        assertEquals(7, refs.size());
        assertEquals(SegmentLevel.VERSE_LEVEL, refs.get(0).getLevel());
        assertEquals("1", refs.get(0).getLabel());
        // A zero-length line takes its end from the next line's start.
        assertEquals(2000, refs.get(1).getEnd());
        assertEquals(SegmentLevel.PHRASE_LEVEL, refs.get(2).getLevel());
        assertEquals("2b_2", refs.get(2).getLabel());
        // The trailing comma is split off the label and kept as the line id.
        assertEquals(",", refs.get(2).getLineId());
        assertEquals(SegmentLevel.HEADING_LEVEL, refs.get(3).getLevel());
        assertEquals("s1", refs.get(3).getLabel());
        // The unlabelled line follows "3", which becomes "3a".
        assertEquals("3a", refs.get(4).getLabel());
        assertEquals("3b", refs.get(5).getLabel());
        assertEquals(SegmentLevel.PHRASE_LEVEL, refs.get(5).getLevel());
        // A label equal to one of the given part names sets that reference's part.
        assertEquals("intro", refs.get(6).getPart());
    }

    @Test
    public void referencesAreFoundByTimeNameAndLabel() {
        ReferenceList refs = parse("0\t1000\t1", "1000\t2000\t2a", "2000\t3000\t2b_2", "3000\t4000\ts1", "4000\t4005\t4");
        assertSame(refs.get(1), refs.getAt(1500));
        // At 2000 one span ends and the next starts, and the lookup returns the later one, so ends
        // are exclusive.
        assertSame(refs.get(2), refs.getAt(2000));
        assertSame(refs.get(0), refs.getAt(10));
        // A span shorter than ten keeps its end.
        assertSame(refs.get(4), refs.getAt(4002));
        // 4005 is the last reference's end, so no reference covers it.
        assertNull(refs.getAt(4005));
        assertSame(refs.get(0), refs.findByName("1"));
        // Name "2" finds the reference labelled "2a", so a name need not match the whole label.
        assertSame(refs.get(1), refs.findByName("2"));
        assertNull(refs.findByName("9"));
        assertSame(refs.get(3), refs.findByLabel("2b"));
        assertNull(refs.findByLabel("4"));
    }
}
