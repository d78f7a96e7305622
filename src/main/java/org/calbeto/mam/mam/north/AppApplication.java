package org.calbeto.mam.mam.north;

import org.renvaren.app.android.common.a.a.c;
import org.renvaren.app.android.common.a_2;
import org.renvaren.app.android.scripture.g;
import org.renvaren.app.lib.common.b.c_2;
import org.renvaren.app.lib.common.b.d_2;

public class AppApplication extends g {
    @Override
    // Returns a handler for FCBH digests, or null for any other type.
    public a_2 a(c_2 mediaLibrary)
    {
        a_2 digestHandler = null;

        if (mediaLibrary.b() == d_2.FCBH_DIGEST)
        {
            // A new handler is created on every call, bound to this application instance, so
            // callers get separate objects.
            digestHandler = new c(this);
        }

        return digestHandler;
    }
}
