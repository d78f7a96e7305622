/*
 * Where a MediaFile's audio comes from. MediaFile defaults to ASSETS.
 */
package org.renvaren.app.lib.common.data;

public enum FileSource
{
	ASSETS
}
