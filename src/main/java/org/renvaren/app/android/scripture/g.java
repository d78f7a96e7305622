package org.renvaren.app.android.scripture;

import android.app.Application;

import org.renvaren.app.android.common.a_2;
import org.renvaren.app.lib.common.b.c_2;

/**
 * The application: it gives the handler for a media library.
 */
public abstract class g extends Application {
    public abstract a_2 a(c_2 mediaLibrary);
}
