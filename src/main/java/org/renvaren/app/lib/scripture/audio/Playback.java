/*
 * Holds one enabled flag, false until setEnabled changes it.
 */
package org.renvaren.app.lib.scripture.audio;

public class Playback
{
	private boolean enabled;

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
