/*
 * Declares the app's main activity, adding nothing to its inherited behavior.
 */
package org.calbeto.mam.mam.north;

import org.renvaren.app.android.scripture.d_2;

public class AppMainActivity extends d_2 {
}
