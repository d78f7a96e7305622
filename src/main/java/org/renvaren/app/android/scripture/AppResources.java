/*
 * Copies layout and view ids from the generated R class into plain constants, grouped as Layouts
 * and Ids. d_2 and FootnoteFragment look up their layouts and views through these constants.
 */
package org.renvaren.app.android.scripture;

/**
 * The resources that the shared Android code uses, from the R that aapt makes.
 */
public final class AppResources {
    /**
     * Each constant is read from R when the class is initialised, so renaming a resource means
     * changing it here too.
     */
    public static final class Layouts {
        public static final int popup_select = R.layout.popup_select;
        public static final int popup_fontsize = R.layout.popup_fontsize;
        public static final int popup_footnote = R.layout.popup_footnote;
        public static final int activity_main = R.layout.activity_main;
    }

    public static final class Ids {
        public static final int rows = R.id.rows;
        public static final int scrollView = R.id.scrollView;
        public static final int insideView = R.id.insideView;
        public static final int seekBar1 = R.id.seekBar1;
        public static final int bookButton = R.id.bookButton;
        public static final int chapterButton = R.id.chapterButton;
        public static final int pageView = R.id.pageView;
    }
}
