package org.renvaren.app.lib.common.media;

/**
 * A stretch of narration: the text segment it speaks and the audio file it is in.
 */
public class AudioSpan
{
	private String segmentId;
	private String audioFile;

	public String getSegmentId()
	{
		return segmentId;
	}

	public void setSegmentId(String segmentId)
	{
		this.segmentId = segmentId;
	}

	public String getAudioFile()
	{
		return audioFile;
	}

	public void setAudioFile(String audioFile)
	{
		this.audioFile = audioFile;
	}
}
