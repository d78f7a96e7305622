package org.renvaren.app.android.common.a.a;

import android.app.Application;

import org.renvaren.app.android.common.a_2;

/**
 * The handler for FCBH digest media libraries, bound to the application that made it.
 */
public class c implements a_2 {
    private final Application application;

    public c(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
