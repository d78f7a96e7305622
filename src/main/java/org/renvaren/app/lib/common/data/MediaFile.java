package org.renvaren.app.lib.common.data;

import org.renvaren.app.lib.common.media.AudioSpan;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * One audio file of a page's narration: its name or file, where it comes from, the source it
 * belongs to and how long to wait before it plays.
 */
public class MediaFile extends AudioSpan
{
	private String name;
	private String file;
	private String sourceId;
	private int delayMs;
	private FileSource source = FileSource.ASSETS;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFile()
	{
		return file;
	}

	public void setFile(String file)
	{
		this.file = file;
	}

	public String getSourceId()
	{
		return sourceId;
	}

	public void setSourceId(String sourceId)
	{
		this.sourceId = sourceId;
	}

	public int getDelayMs()
	{
		return delayMs;
	}

	public void setDelayMs(int delayMs)
	{
		this.delayMs = delayMs;
	}

	public FileSource getSource()
	{
		return source;
	}

	/**
	 * Empty when it names no file, neither by name nor by file.
	 */
	public boolean isEmpty()
	{
		return !StringUtils.hasText(name) && !StringUtils.hasText(file);
	}
}
