package org.renvaren.app.android.common.components;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A popup button that remembers its own back colour, so a highlight can be taken off again.
 */
public class SelectButton extends TextView {
    private Integer backColor;

    public SelectButton(Context context) {
        super(context);
    }

    /**
     * The first colour set is the button's own; later ones, such as a highlight, do not replace
     * it.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (backColor == null) {
            backColor = color;
        }
        super.setBackgroundColor(color);
    }

    public int getBackColor() {
        return backColor == null ? Color.TRANSPARENT : backColor;
    }
}
