package org.renvaren.app.android.common.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Shrinks the text a pixel at a time until it fits the width on one line.
     */
    public static void fitTextToWidth(TextView view, int width) {
        float size = view.getTextSize();
        while (size > 1 && view.getPaint().measureText(view.getText().toString()) > width) {
            size -= 1;
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
