package org.renvaren.app.android.common;

/**
 * The type of the handlers that the application gives for media libraries.
 */
public interface a_2 {
}
