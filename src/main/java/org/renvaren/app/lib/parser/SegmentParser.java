/*
 * Turns tab-separated timing lines into references on a Settings object and classifies each
 * segment label as phrase, verse or heading level. parse first builds the phrase pattern from the
 * extra labels. For each line it then adds a reference from the first two columns and classifies
 * the remaining text. Phrase levels are assigned across all references once every line has been
 * read.
 */
package org.renvaren.app.lib.parser;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.model.Reference;
import org.renvaren.app.lib.model.SegmentLevel;
import org.renvaren.app.lib.model.Settings;

public class SegmentParser {

    Pattern phrasePattern = null;
    Pattern headingPattern = null;

    private Pattern getHeadingPattern() {
        if (this.headingPattern == null) {
            // Heading labels are optional digits, lowercase letters, then digits; for example,
            // "2s1" gives part "2" and label "2s1".
            this.headingPattern = Pattern.compile("^([0-9]*)([a-z]+)([0-9]+)$");
        }
        return this.headingPattern;
    }

    /**
     * Labels made only of digits and hyphens are left out because the numeric alternative already
     * covers them. Kept labels come before that alternative in the pattern, so they are tried
     * first.
     */
    private void buildPhrasePattern(List<String> otherLabels) {
        StringBuilder otherLabelBuilder = new StringBuilder();
        if (otherLabels != null)
            for (String label : otherLabels) {
                if (containsLetters(label))
                    otherLabelBuilder.append(label).append("|");
            }
        String others = otherLabelBuilder.toString();
        String labels = others + "(?:[0-9]+(?:\\-[0-9]+)?)";
        // The groups are label, lowercase phrase, index after an underscore, and trailing
        // punctuation kept as the line id. For example, "3a_2." gives part "3", phrase "a", index
        // 2 and line id ".".
        String patternString = "^(" + labels + ")?(?:=?)([a-z]*)(?:_([0-9]+))?([,.!?:;-]*)$";
        this.phrasePattern = Pattern.compile(patternString);
    }

    private void parseSegment(Reference reference, String text) {
        text = StringUtils.normalize(text);
        SegmentLevel level = SegmentLevel.NONE;
        String lineId;
        String phrase;
        String part;

        // An empty text matches with every group empty and becomes verse level with an empty part;
        // text that matches neither pattern stays at level NONE.
        Matcher m = phrasePattern.matcher(text);
        if (m.find()) {
            part = (m.group(1) != null) ? m.group(1) : "";
            phrase = (m.group(2) != null) ? m.group(2) : "";
            String indexText = m.group(3);
            lineId = m.group(4);

            if (StringUtils.hasText(lineId)) {
                reference.setLineId(lineId);
            }
            if (StringUtils.hasText(indexText)) { // This is a phrase-level segment
                level = SegmentLevel.PHRASE_LEVEL;
                reference.setPart(part);
                reference.setPhrase(phrase);
                int index = StringUtils.toInt(indexText);
                // An index of 1 is not stored, so "3a" and "3a_1" make the same calls on the
                // reference.
                if (index > 1) {
                    reference.setIndex(index);
                }
            }
            else if (StringUtils.hasText(phrase)) { // This is a phrase-level segment
                level = SegmentLevel.PHRASE_LEVEL;
                reference.setPart(part);
                reference.setPhrase(phrase);
            }
            else {
                level = SegmentLevel.VERSE_LEVEL;
                reference.setPart(part);
            }
        }
        else {
            m = getHeadingPattern().matcher(text);
            if (m.find()) {
                part = (m.group(1) != null) ? m.group(1) : "";
                reference.setPart(part);
                reference.setLabel(text);
                level = SegmentLevel.HEADING_LEVEL;
            }
        }
        reference.setLevel(level);
    }

    private boolean containsLetters(String value) {
        boolean has = false;
        for (int i = 0; i < value.length(); ++i) {
            char ch = value.charAt(i);
            // Any character other than a digit or '-' counts, so "intro" returns true and "1-2"
            // returns false.
            if (!Character.isDigit(ch) && ch != '-') {
                has = true;
                break;
            }
        }
        return has;
    }

    public void parse(List<String> lines, Settings settings, List<String> otherLabels)
    {
        buildPhrasePattern(otherLabels);
        Reference reference = null;
        boolean fillingGap = false;
        Iterator<String> iter = lines.iterator();
        while (iter.hasNext()) {
            String line = iter.next();
            // Extract the id, start offset and segment text
            int tabPos = line.indexOf("\t");
            // Lines with no tab, or with a tab at position 0, are ignored.
            if (tabPos > 0) {
                String id = line.substring(0, tabPos);
                // When the previous reference has equal start and end, each later line's id is
                // passed to it as its end, until a new reference replaces it.
                if (fillingGap && reference != null)
                    reference.parseEnd(id);
                int nextPos = line.indexOf("\t", tabPos + 1);
                if (nextPos > 0) {
                    String text = line.substring(nextPos + 1).trim();
                    // Texts "-" and "." add no reference, so the previous reference and its gap
                    // state stay in place.
                    if (!text.equals("-") && !text.equals(".")) {
                        String range = line.substring(tabPos + 1, nextPos);
                        reference = settings.addReference(id, range);
                        fillingGap = reference.getStart() == reference.getEnd();
                        parseSegment(reference, text);
                    }
                }
            }
        }
        settings.getReferences().assignPhraseLevels();
    }

}
