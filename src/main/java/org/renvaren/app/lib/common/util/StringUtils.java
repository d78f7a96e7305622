package org.renvaren.app.lib.common.util;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers shared by the model, the parsers and the popups. All of them accept null.
 */
public class StringUtils
{
	private static final Pattern INDEX_SUFFIX = Pattern.compile("_[0-9]+$");
	private static final Pattern LEADING_NUMBER = Pattern.compile("^[0-9]+");
	private static final Pattern SIZE = Pattern.compile("^\\s*([0-9]+)\\s*(px|dp)?\\s*$");

	public static boolean hasText(String text)
	{
		return text != null && !text.trim().isEmpty();
	}

	public static boolean isEmpty(String text)
	{
		return text == null || text.isEmpty();
	}

	public static boolean isNotEmpty(String text)
	{
		return !isEmpty(text);
	}

	/**
	 * Unicode NFC, so a letter and its combining accent compare equal to the precomposed letter.
	 */
	public static String normalize(String text)
	{
		return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
	}

	/**
	 * Pads with leading spaces up to the width, e.g. "7" to width 3 gives "  7".
	 */
	public static String padTo(String text, int width)
	{
		StringBuilder padded = new StringBuilder(text == null ? "" : text);
		while (padded.length() < width) {
			padded.insert(0, ' ');
		}
		return padded.toString();
	}

	public static String zeroPad(int value, int width)
	{
		return String.format("%0" + width + "d", value);
	}

	/**
	 * True unless the first character with a strong direction is right-to-left. Text with no
	 * strong character counts as left-to-right.
	 */
	public static boolean isLeftToRight(String text)
	{
		if (text != null) {
			for (int i = 0; i < text.length(); ++i) {
				byte dir = Character.getDirectionality(text.charAt(i));
				if (dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
					return true;
				}
				if (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isInteger(String text)
	{
		return text != null && text.matches("-?[0-9]+");
	}

	/**
	 * Gives 0 for null or text that is not a whole number.
	 */
	public static int toInt(CharSequence text)
	{
		try {
			return Integer.parseInt(text.toString().trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * The digits the text starts with, e.g. "12-14" gives 12. No leading digit gives 0.
	 */
	public static int parseLeadingNumber(CharSequence text)
	{
		Matcher m = LEADING_NUMBER.matcher(text == null ? "" : text);
		return m.find() ? toInt(m.group()) : 0;
	}

	/**
	 * Whether the text ends in an "_N" index suffix, e.g. "3b_2".
	 */
	public static boolean hasSuffix(String text)
	{
		return text != null && INDEX_SUFFIX.matcher(text).find();
	}

	public static String removeSuffix(CharSequence text)
	{
		return INDEX_SUFFIX.matcher(text).replaceFirst("");
	}

	/**
	 * The last segment of a path, e.g. "audio/bg.mp3" gives "bg.mp3".
	 */
	public static String toFileName(String path)
	{
		return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * "50", "50px" and "50dp" give 50; anything else gives 0.
	 */
	public static int parseSize(String text)
	{
		Matcher m = SIZE.matcher(text == null ? "" : text);
		return m.matches() ? toInt(m.group(1)) : 0;
	}
}
