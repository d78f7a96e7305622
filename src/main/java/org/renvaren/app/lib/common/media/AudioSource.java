package org.renvaren.app.lib.common.media;

/**
 * Where a book's narration audio comes from.
 */
public class AudioSource
{
	private final String file;

	public AudioSource(String file)
	{
		this.file = file;
	}

	public String getFile()
	{
		return file;
	}
}
