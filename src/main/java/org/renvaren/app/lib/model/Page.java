package org.renvaren.app.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.media.Animation;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.book.parser.styles.BookBuilder;
import org.renvaren.app.lib.book.parser.styles.SectionCategory;

/**
 * A page of a book: its entries plus optional label, caption, narration, image,
 * animation and replacement text. "complete" starts true and turns false when there is entry text,
 * an image file or a non-empty text override.
 */
public class Page {

    private EntryList entries;
    private boolean complete;
    private BookSelectCallback stats;
    private int pageNumber;
    private int index;
    private boolean locked;
    private String label;
    private String caption;
    private Settings narration;
    private String imageFile;
    private Animation animation;
    private String textOverride;
    private List<String> verseIds;

    public Page(int pageNumber, int index) {
        this.pageNumber = pageNumber;
        this.index = index;
        this.label = null;
        this.caption = null;
        this.narration = null;
        this.imageFile = null;
        this.animation = null;
        this.entries = new EntryList();
        this.complete = true;
        this.stats = new BookSelectCallback();
        this.locked = false;
        this.textOverride = null;
        this.verseIds = null;
    }

    public String formatIndex(int width) {
        return StringUtils.padTo(getIndexText(), width);
    }

    public String findPrecedingVerse(String verse, BookBuilder bb) {
        // Returns the first verse in the same section as the given verse.
        // Returns an empty string if the given verse is empty.
        String lastVerse = "";
        if (StringUtils.hasText(verse)) {
            for (Entry entry : this.entries) {
                if (entry.getType().equals("v") && StringUtils.hasText(entry.getValue())) {
                    if (StringUtils.isEmpty(lastVerse)) {
                        lastVerse = entry.getValue();
                    }
                    if (entry.getValue().equals(verse)) {
                        return lastVerse;
                    }
                }
                if (bb.matchesCategory(entry.getType(), SectionCategory.SECTION_HEADING)) {
                    lastVerse = "";
                }
            }
        }
        // Reached only when the verse is not on the page. The result is then the first verse after
        // the last section heading, or the first verse of the page if there is no heading, or ""
        // if a heading comes after the last verse.
        return lastVerse;
    }

    /**
     * Finds the start of the section that holds this page's last verse. A page with no verse gives
     * "".
     */
    public String getPrecedingVerse(BookBuilder bb) {
        String verse = getLastVerse();
        if (StringUtils.hasText(verse))
            return findPrecedingVerse(verse, bb);
        else
            return "";
    }

    public Entry addEntry(String type, String id, String text) {
        // Ids are normalized before storing, unlike addEntry(Entry), which stores the entry as
        // given.
        String normal = StringUtils.normalize(id);
        Entry entry = new Entry(type, normal, text);
        this.entries.add(entry);
        // Once any entry carries text the page stays incomplete; later empty entries do not set it
        // back.
        if (this.complete)
            this.complete = StringUtils.isEmpty(text);
        return entry;
    }

    public Entry addEntry(Entry entry) {
        this.entries.add(entry);
        if (this.complete)
            this.complete = StringUtils.isEmpty(entry.getText());
        return entry;
    }

    /**
     * Resets entries, caption, completion, stats, override and the cached verse ids. Label,
     * narration, image file, animation and lock are kept.
     */
    public void clear() {
        this.entries.clear();
        clearCaption();
        this.complete = true;
        this.stats.clear();
        this.textOverride = null;
        this.verseIds = null;
    }

    public void setLabel(String label) { this.label = label; }
    public void setNarration(Settings settings) {
        this.narration = settings;
    }
    public void setAnimation(Animation animation) { this.animation = animation; }
    public void setLocked(boolean locked) { this.locked = locked; }
    public int getIndex() {
        return this.index;
    }
    public String findFollowingVerse(String verse, BookBuilder bb) {
        // Returns the last verse from the given verse up to the next section heading.
        // If the given verse is not on the page, returns an empty string.
        String nextVerse = "";
        boolean found = false;
        if (StringUtils.hasText(verse)) {
            for (Entry entry : this.entries) {
                // Entries with an empty type are skipped, so they neither match nor end the run.
                if (StringUtils.hasText(entry.getType())) {
                    if (entry.getType().equals("v") && StringUtils.hasText(entry.getValue())) {
                        if (entry.getValue().equals(verse))
                            found = true;
                        if (found)
                            nextVerse = entry.getValue();
                    }
                    // Headings before the given verse are ignored because nextVerse is still empty
                    // then.
                    if (StringUtils.hasText(nextVerse) && bb.matchesCategory(entry.getType(), SectionCategory.SECTION_HEADING))
                        return nextVerse;
                }
            }
        }
        return nextVerse;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getIndexText() {
        return Integer.toString(index);
    }

    public String getVerseBefore(String verse) {
        // Returns the verse that precedes the given verse on this page.
        // If the given verse is first on the page, returns an empty string;
        // if it is not on the page, returns the last verse on the page.
        String lastVerse = "";
        for (Entry entry : this.entries) {
            if (entry.getType().equals("v") && StringUtils.hasText(entry.getValue())) {
                if (entry.getValue().equals(verse))
                    return lastVerse;
                lastVerse = entry.getValue();
            }
        }
        return lastVerse;
    }
    public String getLabel() {
        return this.label;
    }
    public void setImageFile(String src) {
        this.imageFile = src;
        // An image file only marks the page incomplete; clearing it never marks the page complete
        // again.
        if (StringUtils.hasText(src))
            this.complete = false;
    }
    public void setTextOverride(String text) {
        this.textOverride = text;
        // Like addEntry, a non-empty override marks the page incomplete and an empty one leaves
        // the state as it was.
        if (this.complete)
            this.complete = StringUtils.isEmpty(text);
    }

    public boolean hasLabel() {
        return StringUtils.hasText(this.label);
    }

    /**
     * Without a label the index number is shown, so index 7 gives "7".
     */
    public String getDisplayLabel() {
        if (StringUtils.hasText(this.label))
            return this.label;
        else
            return getIndexText();
    }
    public int getPageNumber() {
        return this.pageNumber;
    }
    public EntryList getEntries() {
        return this.entries;
    }
    public boolean isComplete() {
        return this.complete;
    }
    public String getCaption() {
        return this.caption;
    }
    public void clearCaption() {
        this.caption = null;
    }
    public Settings getNarration() {
        return this.narration;
    }
    public boolean hasNarration() {
        return this.narration != null;
    }
    public boolean isNarrationReady() {
        // To count as ready, narration must exist and hold references.
        return hasNarration() ? getNarration().hasReferences() : false;
    }
    public String getFirstVerse() {
        for (Entry entry : this.entries) {
            if (entry.getType().equals("v") && StringUtils.hasText(entry.getValue())) {
                return entry.getValue();
            }
        }
        return "";
    }
    public String getLastVerse() {
        // Scans from the end so the last verse is found without walking the whole list.
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            Entry entry = this.entries.get(i);
            if (entry.getType().equals("v") && StringUtils.hasText(entry.getValue()))
                return entry.getValue();
        }
        return "";
    }
    public List<String> getVerseIds() {
        // Built once from the entries present at the first call and reused until clear() drops it.
        // Entries added later do not appear in the cached list.
        if (this.verseIds == null) {
            this.verseIds = new ArrayList<>();
            for (Entry entry : this.entries) {
                if (entry.getType().equals("v") && StringUtils.hasText(entry.getValue())) {
                    this.verseIds.add(entry.getValue());
                }
            }
        }
        return verseIds;
    }
    public boolean hasChapterMarker() {
        boolean hasChapter = false;
        // Only the first five entries are checked. The first "c" entry decides, and one with an
        // empty value gives false without looking further.
        for (int i = 0; i < Math.min(5, this.entries.size()); ++i) {
            if (this.entries.get(i).getType().equals("c")) {
                hasChapter = StringUtils.hasText(this.entries.get(i).getValue());
                break;
            }
        }
        return hasChapter;
    }
    public BookSelectCallback getStats() {
        return this.stats;
    }
    public boolean isLocked() {
        return this.locked;
    }
    public String getImageFile() {
        return this.imageFile;
    }
    public boolean hasImageFile() { return StringUtils.hasText(this.imageFile); }
    public Animation getAnimation() {
        return this.animation;
    }
    public boolean hasAnimation() { return this.animation != null; }
    public String getTextOverride() {
        return this.textOverride;
    }
    public boolean hasTextOverride() { return this.textOverride != null && !this.textOverride.isEmpty(); }

}
