/*
 * Describes one timed segment: a start and end as whole numbers parsed from text, plus the part,
 * phrase, index and label that name it. getLabel joins those names into a key whose form depends
 * on the segment level, with joinKey deciding whether part and phrase need an equals sign between
 * them.
 */
package org.renvaren.app.lib.model;

import org.renvaren.app.lib.common.util.StringUtils;

public class Reference {
	private int start;
	private int end;
	private String part;
	private String phrase;
	private int index;
	private String lineId;
	private String label;

	private SegmentLevel level;
	private String ending;

	public Reference() {
		part = "";
		phrase = "";
		index = 0;
		lineId = "";
		label = "";
	}

	public Reference(String start, String end) {
		parseStart(start);
		parseEnd(end);
		// An end before the start (or none) collapses to zero length, and getAt never matches
		// those. For example, 100 to 0 becomes 100 to 100.
		if (this.end - this.start < 0) {
			this.end = this.start;
		}
		part = "";
		phrase = "";
		index = 0;
		lineId = "";
		label = "";
	}

	/**
	 * When StringUtils reports the first part empty or an integer it is glued straight on, so "3"
	 * and "a" give "3a", while other text gets an equals sign, so "intro" and "a" give "intro=a".
	 */
	public static String joinKey(String a, String b)
	{
		return StringUtils.isEmpty(a) || StringUtils.isInteger(a) ? a + b : a + "=" + b;
	}

	public int getStart() {
		return start;
	}

	public void parseStart(String value) {
		this.start = StringUtils.toInt(value);
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getEnd() {
		return end;
	}

	public void parseEnd(String value) {
		this.end = StringUtils.toInt(value);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * level must be set first, since a switch on a null enum throws NullPointerException. Levels
	 * without a case give an empty key, and a positive index is appended, so phrase level with
	 * part 3, phrase b and index 2 gives 3b_2.
	 */
	public String getLabel()
	{
		String key;
		switch (this.level) {
		case PHRASE_LEVEL:
			key = Reference.joinKey(part, phrase);
			break;
		case VERSE_LEVEL:
			key = this.part;
			break;
		case HEADING_LEVEL:
			key = this.label;
			break;
		default:
			key = "";
			break;
		}
		if (this.hasIndex()) {
			key = key + "_" + Integer.toString(this.index);
		}
		return key;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public SegmentLevel getLevel() {
		return level;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public String getLineId() {
		return lineId;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	public String getPart() {
		return part;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getPartNumber() {
		return StringUtils.parseLeadingNumber(this.part);
	}

	public void setEnding(String ending) {
		this.ending = ending;
	}

	public Integer getIndex() {
		return index;
	}

	/**
	 * An index of zero or below means the reference is not indexed.
	 */
	public boolean hasIndex() {
		return this.index > 0;
	}

	public String getPhrase() {
		return phrase;
	}

	public boolean hasPhrase() {
		return StringUtils.isNotEmpty(this.phrase);
	}

	public String getEnding() {
		return ending;
	}

	public boolean hasEnding() {
		return StringUtils.isNotEmpty(this.ending);
	}

	public void setLevel(SegmentLevel level) {
		this.level = level;
	}
}
