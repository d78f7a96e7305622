/*
 * Keeps references in order and finds them by name, label, part number and time. getAt remembers
 * its last hit in cursor, so forward playback usually needs one or two checks before any full
 * scan. The letter helpers turn phrase letters into zero-based numbers and back, which
 * assignPhraseLevels uses to number unlabeled references.
 */
package org.renvaren.app.lib.model;

import java.util.ArrayList;

import org.renvaren.app.lib.common.util.StringUtils;

public class ReferenceList extends ArrayList<Reference>
{
	private int cursor = -1;

	/**
	 * Reads the letters as base 26 with a as 1, then subtracts one: "a" gives 0, "b" gives 1, and
	 * "aa" gives 1 + 26 = 27, minus one is 26. Empty text gives 0, the same as "a".
	 */
	public static int parseLetterIndex(String letters)
	{
		String text = letters.trim();
		String reverse = new StringBuffer(text).reverse().toString();
		char[] chars = reverse.toLowerCase().toCharArray();
		int value = 0;
		int n = chars.length;
		for (int i = 0; i < n; ++i) {
			double part = Math.pow(26, i);
			value = (int) (value + (chars[i] - 96) * part);
		}
		if (value > 0) {
			value = value - 1;
		}
		return value;
	}

	/**
	 * Inverse of parseLetterIndex: 0 gives a, 25 gives z, 26 gives aa; a negative value gives an
	 * empty string.
	 */
	public static String toLetters(int value)
	{
		int dividend = value;
		String letters = "";
		int modulus;
		while (dividend >= 0) {
			modulus = dividend % 26;
			letters = Character.toString((char) (modulus + 97)) + letters;
			dividend = dividend / 26 - 1;
		}
		return letters;
	}

	public int indexOfFrom(String part, String phrase, int index)
	{
		if (index < 0) {
			index = 0;
		}
		for (int i = index; i < this.size(); ++i) {
			Reference ref = this.get(i);
			if (ref.getPart().equals(part) && ref.getPhrase().equals(phrase)) {
				return i;
			}
		}
		return -1;
	}

	public Reference first()
	{
		return this.size() > 0 ? this.get(0) : null;
	}

	/**
	 * Spans are half-open, so a match needs start <= time < end and zero-length spans never match.
	 * The cursor entry is tried, then the next one (moving the cursor on a hit), then a full scan:
	 * with spans 0-100 and 100-250 and the cursor on the first, time 120 hits the second.
	 */
	public Reference getAt(int time)
	{
		int count = this.size();
		Reference found = null;
		if (this.cursor >= 0) {
			found = this.get(this.cursor);
			if (time < found.getStart() || time >= found.getEnd()) {
				found = this.cursor + 1 < count ? this.get(this.cursor + 1) : null;
				if (found == null || time < found.getStart() || time >= found.getEnd()) {
					found = null;
				} else {
					++this.cursor;
				}
			}
		}
		if (found == null) {
			for (int i = 0; i < count; ++i) {
				Reference ref = this.get(i);
				if (time >= ref.getStart() && time < ref.getEnd()) {
					this.cursor = i;
					return ref;
				}
			}
		}
		return found;
	}

	/**
	 * Also accepts the legacy label made by joining name with a, so name 3 matches a label of 3a.
	 */
	public Reference findByName(String name)
	{
		String legacyName = Reference.joinKey(name, "a");
		for (Reference ref : this) {
			if (ref.getLabel().equals(name) || ref.getLabel().equals(legacyName)) {
				return ref;
			}
		}
		return null;
	}

	public ReferenceList filterBy(String part, String phrase)
	{
		ReferenceList filteredList = new ReferenceList();
		for (Reference ref : this) {
			if (ref.getPart().equals(part) && ref.getPhrase().equals(phrase)) {
				filteredList.add(ref);
			}
		}
		return filteredList;
	}

	public Reference last()
	{
		return this.size() > 0 ? this.get(this.size() - 1) : null;
	}

	public Reference findByPartNumber(int partNumber)
	{
		for (Reference ref : this) {
			if (ref.getPartNumber() == partNumber) {
				return ref;
			}
		}
		return null;
	}

	/**
	 * Returns the reference after a run of matches, not a match: the first reference whose label
	 * differs once some label has matched after suffix removal; null if nothing matches or no
	 * different label follows.
	 */
	public Reference findByLabel(String label)
	{
		boolean found = false;
		for (Reference ref : this) {
			String refLabel = StringUtils.hasSuffix(ref.getLabel()) ? StringUtils.removeSuffix(ref.getLabel()) : ref.getLabel();
			if (refLabel.equals(label)) {
				found = true;
			} else if (found) {
				return ref;
			}
		}
		return null;
	}

	public boolean hasIndexed(String part, String phrase)
	{
		for (Reference ref : this) {
			if (ref.getPart().equals(part) && ref.getPhrase().equals(phrase) && ref.hasIndex()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Measures from the start of the first to the end of the last reference with that part number:
	 * spans 10-20 and 20-35 give 25; no match gives -1 - -1 = 0.
	 */
	public int spanOf(int partNumber)
	{
		int end = -1;
		int start = -1;
		for (Reference ref : this) {
			if (ref.getPartNumber() == partNumber) {
				if (start < 0) {
					start = ref.getStart();
				}
				end = ref.getEnd();
			}
		}
		return end - start;
	}

	public boolean hasPhraseLevel()
	{
		for (Reference ref : this) {
			if (ref.getLevel() == SegmentLevel.PHRASE_LEVEL) {
				return true;
			}
		}
		return false;
	}

	public Reference next(int index)
	{
		return index >= 0 && index < this.size() - 1 ? this.get(index + 1) : null;
	}

	public boolean hasHeadingLevel()
	{
		for (Reference ref : this) {
			if (ref.getLevel() == SegmentLevel.HEADING_LEVEL) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlabeled references take the part of the nearest labeled one before them and get phrase
	 * letters counting on from its phrase; those before any labeled reference are left alone. When
	 * the count starts at zero, earlier references with that part first become phrase a, so a
	 * labeled part 5 with no phrase and two unlabeled followers give phrases a, b and c.
	 */
	public void assignPhraseLevels()
	{
		String part = "";
		String lineId = "";
		int indexPhrase = 0;
		int indexItem = 0;
		for (Reference ref : this) {
			if (StringUtils.isEmpty(ref.getLabel())) {
				if (StringUtils.isNotEmpty(part)) {
					if (indexPhrase == 0) {
						Reference prev = indexItem - 1 >= 0 ? this.get(indexItem - 1) : null;
						int i = 1;
						while (prev != null && prev.getPart().equals(part)) {
							prev.setPart(part);
							prev.setPhrase(toLetters(0));
							prev.setLineId(lineId);
							prev.setLevel(SegmentLevel.PHRASE_LEVEL);
							i = i + 1;
							prev = indexItem - i >= 0 ? this.get(indexItem - i) : null;
						}
					}
					indexPhrase = indexPhrase + 1;
					ref.setPart(part);
					ref.setPhrase(toLetters(indexPhrase));
					ref.setLevel(SegmentLevel.PHRASE_LEVEL);
				}
			} else {
				part = ref.getPart();
				lineId = ref.getLineId();
				indexPhrase = parseLetterIndex(ref.getPhrase());
			}
			indexItem = indexItem + 1;
		}
	}

	public void clearEndings()
	{
		for (Reference ref : this) {
			ref.setEnding(null);
		}
	}

	public boolean hasEndings()
	{
		for (Reference ref : this) {
			if (ref.hasEnding()) {
				return true;
			}
		}
		return false;
	}
}
