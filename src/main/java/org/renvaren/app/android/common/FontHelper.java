/*
 * Turns a selector's style properties from the publication's project into Android typeface values.
 * getTypeface picks the font family and getTypefaceStyle the bold and italic flags, and callers
 * such as BasePopup pass both to TextView.setTypeface.
 */
package org.renvaren.app.android.common;

import android.content.Context;
import android.graphics.Typeface;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.model.Publication;
import org.renvaren.app.lib.scripture.config.Project;

/**
 * Typefaces from a selector's font-family, font-weight and font-style.
 */
public enum FontHelper {
    INSTANCE;

    public Typeface getTypeface(Context context, Publication publication, String selector) {
        String family = publication.getProjectSettings().getStylePropertyValue(selector, "font-family");
        // A missing or blank family falls back to the default typeface. NORMAL is used here
        // because the style flags are passed separately.
        return StringUtils.hasText(family) ? Typeface.create(family, Typeface.NORMAL) : Typeface.DEFAULT;
    }

    public int getTypefaceStyle(Publication publication, String selector) {
        Project project = publication.getProjectSettings();
        // Only the exact text "bold" counts, so "700" or "Bold" gives normal weight.
        boolean bold = project.getStylePropertyValue(selector, "font-weight").equals("bold");
        boolean italic = project.getStylePropertyValue(selector, "font-style").equals("italic");
        // The two flags are ORed, so bold and italic gives BOLD|ITALIC, which equals
        // Typeface.BOLD_ITALIC.
        return (bold ? Typeface.BOLD : Typeface.NORMAL) | (italic ? Typeface.ITALIC : Typeface.NORMAL);
    }
}
