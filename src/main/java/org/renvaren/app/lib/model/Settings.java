/*
 * Holds media settings for one item: primary and secondary media files, extra files, a delay in
 * milliseconds, a mode, a file source and timed references. Files and lists are created on first
 * get, while the has methods only check for an object, so calling a getter is enough to make its
 * has method return true.
 */
package org.renvaren.app.lib.model;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.renvaren.app.lib.common.data.FileSource;
import org.renvaren.app.lib.common.data.MediaFile;
import org.renvaren.app.lib.common.util.StringUtils;

public class Settings
{
	private int version;
	private String name;

	private List<MediaFile> extras = null;
	private int delayMs = 0;
	private MediaFile secondary = null;
	private Mode mode = Mode.NONE;
	private ReferenceList references = null;
	private FileSource source;
	private MediaFile primary = null;

	public Settings()
	{
		setSource(FileSource.ASSETS);
	}

	public int getVersion()
	{
		return version;
	}

	public Reference addReference(String start, String end)
	{
		Reference ref = new Reference(start, end);
		this.getReferences().add(ref);
		return ref;
	}

	/**
	 * Truncates toward zero, so 1.5 seconds gives 1500 and 0.0004 seconds gives 0.
	 */
	public void setDelaySeconds(double delay)
	{
		delayMs = (int) (1000.0 * delay);
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setMode(Mode mode)
	{
		this.mode = mode;
	}

	public void setSource(FileSource source)
	{
		this.source = source;
	}

	public String getName()
	{
		return name;
	}

	public MediaFile addExtra(String label)
	{
		MediaFile item = new MediaFile();
		item.setName(label);
		getExtras().add(item);
		return item;
	}

	/**
	 * Checks has before get so the check does not create an empty file.
	 */
	public boolean matchesSource(FileSource source)
	{
		boolean matches = false;
		if (hasPrimary() && getPrimary().getSource() == source) {
			matches = true;
		} else if (hasSecondary() && getSecondary().getSource() == source) {
			matches = true;
		}
		return matches;
	}

	public void setDelayFromString(String delay)
	{
		setDelaySeconds(this.parseNumber(delay));
	}

	public boolean isNameEmpty()
	{
		return StringUtils.isEmpty(name);
	}

	/**
	 * Text with a comma is read with the French locale, so "1,5" gives 1.5 and "1,000" gives 1.0.
	 * Parsing stops at the first unusable character, text not starting with a number gives 0.0,
	 * and null text throws from contains.
	 */
	public double parseNumber(String numAsString)
	{
		double value = 0.0;
		NumberFormat format;
		if (numAsString.contains(",")) {
			// France uses comma as decimal point and space as thousands separator.
			format = NumberFormat.getInstance(Locale.FRANCE);
		} else {
			// US and UK use comma as thousands separator and period as decimal point.
			format = NumberFormat.getInstance(Locale.UK);
		}
		try {
			value = format.parse(numAsString).doubleValue();
		} catch (ParseException e) {
			// ignore errors
		}
		return value;
	}

	public boolean hasReferences()
	{
		return this.references != null && !this.references.isEmpty();
	}

	public ReferenceList getReferences()
	{
		if (references == null) {
			references = new ReferenceList();
		}
		return references;
	}

	public FileSource getSource()
	{
		return source;
	}

	public MediaFile getPrimary()
	{
		if (primary == null) {
			primary = new MediaFile();
		}
		return primary;
	}

	public boolean hasPrimary()
	{
		return primary != null;
	}

	public List<MediaFile> getExtras()
	{
		if (extras == null) {
			extras = new ArrayList<MediaFile>();
		}
		return extras;
	}

	public boolean hasExtras()
	{
		return extras != null && !extras.isEmpty();
	}

	public MediaFile addUnnamed()
	{
		return addExtra(null);
	}

	public MediaFile getSecondary()
	{
		if (secondary == null) {
			secondary = new MediaFile();
		}
		return secondary;
	}

	public boolean hasSecondary()
	{
		return secondary != null;
	}

	/**
	 * When extras exist the first extra decides, otherwise the primary file does; with neither the
	 * result is false.
	 */
	public boolean isFirstEmpty()
	{
		boolean empty = false;
		if (hasExtras()) {
			MediaFile first = getExtras().get(0);
			empty = first.isEmpty();
		} else if (hasPrimary()) {
			empty = getPrimary().isEmpty();
		}
		return empty;
	}

	public boolean isSecondaryEmpty()
	{
		return hasSecondary() ? getSecondary().isEmpty() : false;
	}

	public Mode getMode()
	{
		return mode;
	}

	public int getDelay()
	{
		return delayMs;
	}

	/**
	 * A negative delay counts as zero.
	 */
	public boolean isDelayZero()
	{
		return delayMs <= 0;
	}

	/**
	 * Reads the field directly so a missing primary stays missing and null is returned.
	 */
	public String getPrimaryName()
	{
		return hasPrimary() ? this.primary.getName() : null;
	}
}
