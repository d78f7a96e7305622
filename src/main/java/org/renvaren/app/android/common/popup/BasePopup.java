/*
 * Base for popups shown over a view of the activity and styled from the publication's project.
 * Subclasses build buttons with createButton, style text with applyStyle and look up interface
 * strings with getLocalizedString, then call showPopup. The window is kept in one field, so
 * dismiss does nothing before showPopup and closes only the latest window if showPopup ran more
 * than once. Subclasses supply a seek bar id and a font-size layout id.
 */
package org.renvaren.app.android.common.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.renvaren.app.android.common.FontHelper;
import org.renvaren.app.android.common.components.SelectButton;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.model.Publication;
import org.renvaren.app.lib.scripture.config.StyleSheet;

/**
 * A popup window shown over a view of the activity, styled from the publication's project.
 */
public abstract class BasePopup {
    /**
     * Fixed colours, reached by subclasses through getHighlightColor and getPopupBackgroundColor,
     * which can be overridden.
     */
    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 196, 0);
    private static final int POPUP_BACKGROUND_COLOR = Color.rgb(64, 64, 72);

    private final Activity activity;
    private final Publication publication;
    private final View parentView;
    private PopupWindow popupWindow;

    public BasePopup(Activity activity, Publication publication, View parentView) {
        this.activity = activity;
        this.publication = publication;
        this.parentView = parentView;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Converts dp to pixels by the screen density and rounds the result, e.g. 8 dp at density 2.75
     * gives 22 px.
     */
    protected int dpToPx(int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    protected StyleSheet getStyles() {
        return publication.getProjectSettings().getStyles();
    }

    /**
     * Sets the selector's font size, text colour and typeface on the view; unset ones are left.
     */
    protected void applyStyle(TextView view, String selector) {
        // A size of 0 or less counts as unset, and the view keeps its own size. The size is set in
        // sp, so it follows the user's font scale.
        int fontSize = publication.getProjectSettings().getStylePropertyIntValue(selector, "font-size");
        if (fontSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        String color = getStyles().getPropertyValue(selector, "color");
        if (StringUtils.isNotEmpty(color)) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on text it cannot read.
            view.setTextColor(Color.parseColor(color));
        }
        // FontHelper supplies both the family and the bold and italic flags, so they are applied
        // together.
        view.setTypeface(FontHelper.INSTANCE.getTypeface(activity, publication, selector),
                FontHelper.INSTANCE.getTypefaceStyle(publication, selector));
    }

    protected String getLocalizedString(String key) {
        return publication.getProjectSettings().getDefaultLanguage().getValue(key);
    }

    protected int getHighlightColor() {
        return HIGHLIGHT_COLOR;
    }

    protected int getPopupBackgroundColor() {
        return POPUP_BACKGROUND_COLOR;
    }

    /**
     * A button with the margin on every side and the spacing inside. Right-to-left rows are
     * RelativeLayouts, so a non-zero roundRowEdges gives RelativeLayout params for them.
     */
    protected SelectButton createButton(int width, int height, int margin, int spacing, int roundRowEdges) {
        SelectButton button = new SelectButton(activity);
        ViewGroup.MarginLayoutParams params = roundRowEdges != 0
                ? new RelativeLayout.LayoutParams(width, height)
                : new LinearLayout.LayoutParams(width, height);
        // Both layout params classes extend MarginLayoutParams, so the margins are set the same
        // way on either.
        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);
        // Spacing pads only the left and right sides, and Gravity.CENTER then centres the label
        // inside that padding.
        button.setPadding(spacing, 0, spacing, 0);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Shows the view in a focused popup window centred over the parent view, raised by the
     * elevation in dp.
     */
    protected void showPopup(View view, int width, int height, int elevation) {
        // The true makes the window focusable, so it takes key and back-button input while it is
        // shown.
        popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getPopupBackgroundColor()));
        // setElevation takes pixels, so the dp value is converted first.
        popupWindow.setElevation(dpToPx(elevation));
        // Gravity.CENTER with zero offsets centres the window. parentView supplies the window
        // token it is shown in.
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        // The field is null until showPopup has run.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    protected abstract int getSeekBarId();

    protected abstract int getFontSizeLayoutId();
}
