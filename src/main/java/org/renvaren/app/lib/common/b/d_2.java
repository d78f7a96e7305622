package org.renvaren.app.lib.common.b;

/**
 * The types of media library.
 */
public enum d_2
{
	FCBH_DIGEST
}
