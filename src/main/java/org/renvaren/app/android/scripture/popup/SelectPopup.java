/*
 * Builds the grid or list popups that let the user pick a book of the active pane or a chapter of
 * the current book, and reports the choice to the hosting activity through OnSelectListener.
 * populateBookPopup and populateChapterPopup each inflate the same select layout, lay buttons out
 * in rows, size the popup from the button dimensions and register a layout listener that records
 * every button's screen rectangle. Those rectangles, shared through buttonRects and rectsComputed,
 * drive the touch highlighting, and a vertical scroll clears it. showFootnote needs
 * setFragmentManager to have been called first.
 */
package org.renvaren.app.android.scripture.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renvaren.app.android.common.FontHelper;
import org.renvaren.app.android.common.components.ObservableScrollView;
import org.renvaren.app.android.common.components.ObservableScrollViewListener;
import org.renvaren.app.android.common.components.SelectButton;
import org.renvaren.app.android.common.popup.BasePopup;
import org.renvaren.app.android.common.util.DisplayUtils;
import org.renvaren.app.android.scripture.AppResources;
import org.renvaren.app.android.scripture.fragment.FootnoteFragment;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.config.Project;
import org.renvaren.app.lib.model.Book;
import org.renvaren.app.lib.model.BookList;
import org.renvaren.app.lib.model.BookSelectCallback;
import org.renvaren.app.lib.model.Page;
import org.renvaren.app.lib.model.Publication;

public class SelectPopup extends BasePopup implements ObservableScrollViewListener {
    /**
     * Tag that marks the chapter introduction button; a click on it is reported as chapter index
     * 0.
     */
    private static String CHAPTER_INTRO_TAG = "intro";

    /**
     * Screen rectangle of each button, filled once per popup after layout and read by the touch
     * highlighter and the scroll listener.
     */
    protected Map<SelectButton, Rect> buttonRects = new HashMap<SelectButton, Rect>();
    /**
     * Reset to false by each populate method so the next global layout pass records rectangles for
     * the new buttons.
     */
    protected boolean rectsComputed;
    protected List<SelectButton> buttons = null;

    private ObservableScrollView scrollView;
    /**
     * Offset inside the scroll view of the row holding the current book, or 0 when no scroll is
     * wanted.
     */
    private int introScrollY = 0;
    private int introButtonHeight;
    private OnSelectListener listener = null;
    private Publication publication;
    private boolean showGlossary;
    private FragmentManager fragmentManager = null;

    /**
     * Both callbacks run after the popup is dismissed. A book index is the book's position in the
     * full book list, hidden glossary books included; a chapter index is a page number, or 0 for
     * the introduction.
     */
    public interface OnSelectListener {
        void onBookSelected(int index);

        void onChapterSelected(int index);
    }

    /**
     * Sizes in dp, converted with dpToPx before use; the button sizes are only defaults when the
     * style sheet gives none.
     */
    private final int outerPadding = 8;
    private final int innerPadding = 6;
    private final int gap = 3;
    private final int spacing = 3;
    private final int bookButtonHeight = 50;
    private final int bookButtonWidth = 50;
    private final int titleHeight = 30;
    private final int borderWidth = 2;
    private final int rowSpacing = 3;
    private final int chapterButtonHeight = 50;
    private final int chapterButtonWidth = 50;
    private final int chapterIntroHeight = 35;
    private final int smallGap = 2;
    private final int groupGap = 3;

    public SelectPopup(Activity activity, Publication publication, View parentView) {
        super(activity, publication, parentView);

        this.publication = publication;

        // The activity must implement OnSelectListener; otherwise construction fails with a
        // ClassCastException whose message names the activity.
        try {
            this.listener = (OnSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectListener");
        }
    }

    @SuppressLint("RtlHardcoded")
    private int getTextGravity(BookList books) {
        // Right-to-left book lists align text to the right, others to the left, both vertically
        // centred.
        return books.isRightToLeft() ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    /**
     * Rectangles can only be measured once the views are laid out, so they are taken in the first
     * global layout pass after each populate call; the rectsComputed guard makes later passes do
     * nothing.
     */
    private void cacheButtonRects(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private Rect toScreenRect(View view) {
                        // Get the view's position on the screen, which will be negative if
                        // it's scrolled off the top of the screen.
                        int[] coords = new int[2];
                        view.getLocationOnScreen(coords);
                        Rect rect = new Rect();
                        rect.left = coords[0];
                        rect.top = coords[1];
                        rect.right = rect.left + view.getWidth();
                        rect.bottom = rect.top + view.getHeight();
                        return rect;
                    }

                    @Override
                    public void onGlobalLayout() {
                        if (!rectsComputed) {
                            buttonRects.clear();
                            for (SelectButton button : buttons) {
                                Rect r = toScreenRect(button);
                                buttonRects.put(button, r);
                            }

                            rectsComputed = true;
                        }
                    }
                });
    }

    /**
     * The tag holds the book's index in the book list as a string, set when the button is built.
     */
    private void bindBookClick(TextView selectBookButton) {
        selectBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = StringUtils.toInt((String) v.getTag());
                dismiss();
                selectBook(index);
            }
        });
    }

    /**
     * Glossary books are shown only when the book-show-glossary feature is on; every other book is
     * always visible.
     */
    private boolean isBookVisible(Book book) {
        boolean visible = true;

        if (book.isGlossary()) {
            visible = showGlossary;
        }

        return visible;
    }

    /**
     * Builds the localization key for a group name, for example "Old Testament" becomes
     * "Book_Group_Old_Testament"; an empty or null group gives "".
     */
    private String bookGroupTag(String group) {
        String tag = "";

        if (StringUtils.isNotEmpty(group)) {
            tag = "Book_Group_" + group;
            tag = tag.replace(" ", "_");
        }

        return tag;
    }

    /**
     * Chapter buttons carry their page number as the tag, so with hidden empty chapters the
     * reported index is still the page number, not the button's position.
     */
    private void bindChapterClick(TextView selectChapterButton) {
        bindHighlightTouch(selectChapterButton);
        selectChapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index;
                String tag = (String) v.getTag();

                if (tag.equals(CHAPTER_INTRO_TAG)) {
                    index = 0;
                } else {
                    index = Integer.parseInt(tag);
                }

                dismiss();
                selectChapter(index);
            }
        });
    }

    /**
     * On down and move, each button whose rectangle holds the touch point is highlighted and the
     * others get their own background back; on up every button is restored.
     */
    private void bindHighlightTouch(TextView selectButton) {
        selectButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                    int x = (int) event.getRawX();
                    // The scroll offset is added to the raw touch position before the hit test
                    // against the rectangles recorded at layout time.
                    int y = (int) event.getRawY() + scrollView.getScrollY();

                    for (Map.Entry<SelectButton, Rect> entry : buttonRects.entrySet()) {
                        SelectButton button = entry.getKey();
                        Rect r = entry.getValue();
                        if (r.contains(x, y) && event.getAction() != MotionEvent.ACTION_UP) {
                            button.setBackgroundColor(getHighlightColor());
                        } else {
                            button.setBackgroundColor(button.getBackColor());
                        }
                    }
                }

                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap.
                return false;
            }
        });
    }

    private void selectBook(int index) {
        listener.onBookSelected(index);
    }

    private void selectChapter(int index) {
        listener.onChapterSelected(index);
    }

    private BookList getBookList() {
        return publication.getActivePane();
    }

    /**
     * A configured size that parses to a positive number is taken as dp; zero or less falls back
     * to the default, which is also in dp. Both are returned in pixels.
     */
    protected int getConfiguredSize(String element, String property, int def) {
        int size = StringUtils.parseSize(getStyles().getPropertyValue(element, property));

        if (size > 0) {
            size = dpToPx(size);
        } else {
            size = dpToPx(def);
        }

        return size;
    }

    public void setFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    /**
     * Any fragment already tagged "popup" is removed in the same transaction, so only one footnote
     * dialog is shown at a time, and the transaction goes on the back stack.
     */
    public void showFootnote(String filename, BookSelectCallback cb) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("popup");

        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        // Create and show the dialog.
        FootnoteFragment frag = FootnoteFragment.newInstance(filename, Color.parseColor(publication.getProjectSettings().getStylePropertyValue("body.footnote", "background-color")));
        frag.setCallback(cb);
        frag.show(ft, "popup");
    }

    // ObservableScrollViewListener implementation
    @Override
    public void onScrollChanged(ObservableScrollView view, int l, int t,
                                int oldl, int oldt) {
        // Only a vertical change on this popup's own scroll view counts, so a scroll drops any
        // highlight left by a finger that started on a button.
        boolean scrolled;

        if (view != scrollView) {
            scrolled = false;
        } else {
            scrolled = t != oldt;
        }

        if (scrolled) {
            for (Map.Entry<SelectButton, Rect> entry : buttonRects.entrySet()) {
                SelectButton button = entry.getKey();
                button.setBackgroundColor(button.getBackColor());
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    public void populateBookPopup(boolean individualRows) {
        Project settings = publication.getProjectSettings();
        Book curBook = publication.getBook();
        introScrollY = 0;

        int buttonPadding;
        int buttonWidth;
        int buttonHeight;
        int margin = dpToPx(2);
        int internalPadding = dpToPx(gap);
        int groupRowHeight = getConfiguredSize("ui.text.book-group-title", "height", titleHeight);
        // Popup width is the screen width less 20 px, capped at 800 px.
        int maxWidth = Math.min(DisplayUtils.getScreenWidth(getActivity()) - 20, 800);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AppResources.Layouts.popup_select, null);
        LinearLayout parentRows = layout.findViewById(AppResources.Ids.rows);
        scrollView = layout.findViewById(AppResources.Ids.scrollView);
        scrollView.setScrollViewListener(this);
        parentRows.setPadding(internalPadding + dpToPx(spacing), internalPadding, internalPadding + dpToPx(spacing), internalPadding);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        ViewGroup row = null;

        // Sum of both sides of every horizontal padding layer around the rows.
        int totalPadding = dpToPx(outerPadding) * 2 + dpToPx(innerPadding) * 2 + internalPadding * 2 + dpToPx(spacing) * 2;
        int sizeAvailable = maxWidth - totalPadding;
        int numberPerRow;

        if (individualRows) {
            String buttonStyle = "ui.button.book-list";
            buttonHeight = getConfiguredSize(buttonStyle, "height", bookButtonHeight);
            buttonPadding = dpToPx(gap) * 2;
            numberPerRow = 1;
            // A single button per row fills the available width less its own margins.
            buttonWidth = sizeAvailable - margin * 2;
        } else {
            String buttonStyle = "ui.button.book-grid";
            buttonHeight = getConfiguredSize(buttonStyle, "height", bookButtonHeight);
            buttonWidth = getConfiguredSize(buttonStyle, "width", bookButtonWidth);
            buttonPadding = dpToPx(gap);

            // Integer division truncates. For example, 600 px available and 100 px buttons with
            // 4 px margins on each side gives 600 / 108 = 5 per row.
            numberPerRow = sizeAvailable / (buttonWidth + margin * 2);
        }

        // Popup width: the padding plus the full width of one row of buttons with their margins.
        int rowWidth = totalPadding + (buttonWidth + margin * 2) * numberPerRow;
        int textWidth = buttonWidth - dpToPx(9);
        // Vertical size starts from the padding less the spacing, which is added only to the left
        // and right of the rows above.
        int totalHeight = totalPadding - dpToPx(spacing) * 2;
        String prevGroupTag = "";
        // Vertical offset of the current row inside the scroll view
        int rowOffset = 0;
        String prevStyle = "";
        int prevColor;
        buttons = new ArrayList<>();
        rectsComputed = false;
        showGlossary = settings.hasFeature("book-show-glossary");

        SelectButton prevButton = null;

        String colorSystem = settings.getColorTheme();
        publication.addPaneLanguages();

        String buttonBackColorText = settings.getStylePropertyValue(individualRows ? "ui.button.book-list" : "ui.button.book-grid", "background-color");
        int defaultColor = StringUtils.isNotEmpty(buttonBackColorText) ? Color.parseColor(buttonBackColorText) : Color.WHITE;

        String colorStr = settings.getStylePropertyValue(individualRows ? "ui.button.book-list" : "ui.button.book-grid", "color");
        int textColor = StringUtils.isNotEmpty(colorStr) ? Color.parseColor(colorStr) : Color.BLACK;

        Typeface bookFont = FontHelper.INSTANCE.getTypeface(getActivity(), publication, individualRows ? "ui.button.book-list" : "ui.button.book-grid");
        int bookFontSize = settings.getStylePropertyIntValue(individualRows ? "ui.button.book-list" : "ui.button.book-grid", "font-size");
        int bookFontStyle = FontHelper.INSTANCE.getTypefaceStyle(publication, individualRows ? "ui.button.book-list" : "ui.button.book-grid");

        // With book-group-titles on, a title row goes in before each book whose group differs from
        // the previous visible book's.
        boolean showBookGroupTitle = settings.hasFeature("book-group-titles");

        int buttonsInRow = 0;
        boolean groupTitleAdded = false;
        BookList books = getBookList();
        int bookcount = books.getBooks().size();
        boolean isRightToLeft = books.isRightToLeft();
        // Passed to createButton as 1 for right-to-left lists and 0 otherwise.
        int roundRowEdges = isRightToLeft ? 1 : 0;
        prevColor = defaultColor;

        for (int i = 0; i < bookcount; i++) {
            Book book = books.getBooks().get(i);

            if (isBookVisible(book)) {
                // prevGroupTag starts empty, so the first visible book with a non-empty group gets
                // a title.
                if (showBookGroupTitle && !book.getGroup().equals(prevGroupTag)) {
                    String groupTag = book.getGroup();
                    prevGroupTag = groupTag;
                    groupTag = getLocalizedString(bookGroupTag(groupTag));
                    row = new LinearLayout(getActivity());
                    ((LinearLayout) row).setOrientation(LinearLayout.HORIZONTAL);
                    parentRows.addView(row);
                    TextView tv = new TextView(getActivity());
                    LinearLayout.LayoutParams marginparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, groupRowHeight);
                    marginparams.setMargins(margin, margin, margin, margin);
                    tv.setLayoutParams(marginparams);
                    applyStyle(tv, "ui.text.book-group-title");
                    tv.setGravity(getTextGravity(books));
                    tv.setText(isRightToLeft ? " " + groupTag : groupTag);
                    row.addView(tv);
                    // Clearing row forces the next book onto a fresh row below the title.
                    row = null;
                    totalHeight += margin * 2 + groupRowHeight;
                    groupTitleAdded = true;
                }

                // Colours are looked up only when the colour style changes and only in grid mode;
                // list buttons keep the default button background.
                if (!book.getColorStyle().equals(prevStyle)) {
                    if (!individualRows) {
                        prevStyle = book.getColorStyle();

                        if (StringUtils.isEmpty(prevStyle)) {
                            prevColor = defaultColor;
                        } else {
                            String s = settings.getColorScheme().getColor(book.getColorStyle(), colorSystem);

                            if (StringUtils.isNotEmpty(s)) {
                                prevColor = Color.parseColor(s);
                            } else {
                                prevColor = defaultColor;
                            }
                        }
                    }
                }

                // A new row starts when there is none yet or the current one holds numberPerRow
                // buttons.
                if (row == null || buttonsInRow == numberPerRow) {
                    if (!isRightToLeft) {
                        row = new LinearLayout(getActivity());
                        ((LinearLayout) row).setOrientation(LinearLayout.HORIZONTAL);
                    } else {
                        row = new RelativeLayout(getActivity());
                        row.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    }

                    parentRows.addView(row);
                    // totalHeight minus its starting value gives the height of everything above
                    // this row. For example, with 54 px book rows, a second row preceded by a 34
                    // px group title gets 88 px.
                    rowOffset = totalHeight - totalPadding + dpToPx(spacing) * 2;

                    // Stepping back over the title just added makes the scroll target the title
                    // rather than the row under it; in the example 88 becomes 54.
                    if (groupTitleAdded) {
                        rowOffset -= margin * 2 + groupRowHeight;
                    }

                    buttonsInRow = 0;
                    totalHeight += buttonHeight + margin * 2;
                    prevButton = null;
                    groupTitleAdded = false;
                }

                // Identity comparison against the publication's current book; its row offset
                // becomes the scroll target.
                if (book == curBook) {
                    introScrollY = rowOffset;
                }

                SelectButton btn = createButton(buttonWidth, buttonHeight, margin, buttonPadding, roundRowEdges);
                // Ids start at 100 plus the list index, giving each button an id the right-to-left
                // LEFT_OF rule can refer to.
                btn.setId(100 + i);
                btn.setTag(Integer.toString(i));
                btn.setBackgroundColor(prevColor);
                btn.setTextColor(textColor);
                btn.setTypeface(bookFont, bookFontStyle);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, bookFontSize);

                // List mode shows the book name, falling back to the book id; grid mode tries
                // abbreviation, then name, then id.
                if (individualRows) {
                    btn.setGravity(getTextGravity(books));
                    String bookName = book.getName();

                    if (StringUtils.isEmpty(bookName)) {
                        bookName = book.getBookId();
                    }

                    if (books.isRightToLeft())
                        bookName = " " + bookName;

                    btn.setText(bookName);
                } else {
                    String abbrev = book.getAbbreviation();

                    if (StringUtils.isEmpty(abbrev)) {
                        abbrev = book.getName();
                    }

                    if (StringUtils.isEmpty(abbrev)) {
                        abbrev = book.getBookId();
                    }

                    btn.setText(abbrev);

                    // Right-to-left rows are relative layouts: the first button is pinned to the
                    // right edge and each later one is placed to the left of the one before.
                    if (isRightToLeft) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn.getLayoutParams();

                        if (prevButton == null) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        } else {
                            params.addRule(RelativeLayout.LEFT_OF, prevButton.getId());
                        }
                    }
                }

                DisplayUtils.fitTextToWidth(btn, textWidth);

                // List mode buttons get only the click listener, not the touch highlighting.
                if (!individualRows)
                    bindHighlightTouch(btn);
                bindBookClick(btn);

                row.addView(btn);
                buttons.add(btn);
                prevButton = btn;
                buttonsInRow++;
            }
        }

        int dimBackColor = getPopupBackgroundColor();
        layout.findViewById(AppResources.Ids.insideView).setBackgroundColor(dimBackColor);

        parentRows.setBackgroundColor(dimBackColor);
        cacheButtonRects(parentRows);
        showPopup(layout, rowWidth, totalHeight, 3);

        // A current book in the first row gives 0 and needs no scroll.
        if (introScrollY > 0) {
            introButtonHeight = buttonHeight;

            // Scroll to the current book's row once the popup has been laid out
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls only when the scroll view is too short to show the whole target row;
                    // the 100 ms delay gives the popup time to be measured.
                    if (scrollView.getHeight() < introScrollY + introButtonHeight) {
                        scrollView.scrollTo(0, introScrollY);
                    }
                }
            }, 100);
        }
    }

    @Override
    protected int getSeekBarId() {
        return AppResources.Ids.seekBar1;
    }

    @Override
    protected int getFontSizeLayoutId() {
        return AppResources.Layouts.popup_fontsize;
    }

    /**
     * Lays chapters out in a grid sized to the screen, with an optional full-width introduction
     * button above the numbered chapter buttons.
     */
    @SuppressLint("RtlHardcoded")
    public void populateChapterPopup() {
        int chapterWidth = getConfiguredSize("ui.button.chapter-number", "width", chapterButtonWidth);
        int chapterHeight = getConfiguredSize("ui.button.chapter-number", "height", chapterButtonHeight);
        int chapterIntroHeight = getConfiguredSize("ui.button.chapter-intro", "height", this.chapterIntroHeight);
        int margin = dpToPx(2);
        int buttonPadding = dpToPx(gap);
        int rowsPadding = dpToPx(spacing);
        int totalPadding = dpToPx(outerPadding) * 2 + dpToPx(innerPadding) * 2 + rowsPadding * 2 + dpToPx(spacing) * 2;

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AppResources.Layouts.popup_select, null);
        LinearLayout parentRows = layout.findViewById(AppResources.Ids.rows);
        scrollView = layout.findViewById(AppResources.Ids.scrollView);
        scrollView.setScrollViewListener(this);
        parentRows.setPadding(rowsPadding + dpToPx(spacing), rowsPadding, rowsPadding + dpToPx(spacing), rowsPadding);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        int columnsPerRow = 5;
        int totalHeight;
        // The grid may use up to 97% of the screen width and 80% of its height.
        final int MAX_WIDTH = (int) (DisplayUtils.getScreenWidth(getActivity()) * .97);
        final int MAX_HEIGHT = (int) (DisplayUtils.getScreenHeight(getActivity()) * .8);
        boolean fits = false;
        Book book = publication.getBook();
        Project settings = publication.getProjectSettings();
        // With hide-empty-chapters on, only chapters with content get buttons.
        List<Page> chapters = settings.hasFeature("hide-empty-chapters") ? book.getNonEmptyChapters() : book.getAllChapters();
        int chapcnt = chapters.size();
        int chaprows;
        ViewGroup row = null;
        SelectButton prevButton = null;

        // Add columns while the grid is too tall and another column still fits in the width
        while (!fits) {
            // For example, 50 chapters with 54 px rows: 5 columns give 10 rows and 540 px plus
            // padding; if that passes MAX_HEIGHT and the width allows, 6 columns give 9 rows and
            // 486 px.
            chaprows = (int) Math.ceil(chapcnt / (double) columnsPerRow);
            totalHeight = chaprows * (chapterHeight + margin * 2) + totalPadding;
            int gridWidth = columnsPerRow * (chapterWidth + margin * 2) + totalPadding;

            if (book.hasIntroduction())
                totalHeight += chapterIntroHeight + margin * 2;

            if (totalHeight > MAX_HEIGHT) {
                // Another column is added only while one more column still fits inside MAX_WIDTH;
                // otherwise the tall grid is kept and the scroll view handles the overflow.
                if (gridWidth < MAX_WIDTH - (chapterWidth + margin * 2)) {
                    columnsPerRow += 1;
                    continue;
                }

                fits = true;
            } else {
                fits = true;
            }
        }

        int buttonsInRow = 0;
        buttons = new ArrayList<>();
        rectsComputed = false;
        // Restarts the height count for the rows that are actually built.
        totalHeight = totalPadding - dpToPx(spacing) * 2;
        int rowWidth = totalPadding + columnsPerRow * (chapterWidth + margin * 2);

        if (book.hasIntroduction()) {
            LinearLayout introRow = new LinearLayout(getActivity());
            introRow.setOrientation(LinearLayout.HORIZONTAL);
            parentRows.addView(introRow);
            totalHeight += chapterIntroHeight + margin * 2;
            // Width covers all columns and the margins between them, so with its own margins it
            // matches a full row: 5 columns of 50 px with 2 px margins give 266 px plus 4 px, the
            // same as 5 times 54 px.
            SelectButton introButton = createButton(chapterWidth * columnsPerRow + margin * 2 * (columnsPerRow - 1), chapterIntroHeight, margin, buttonPadding, 0);
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
            // style sheet must give this colour; the text colour alone falls back to black.
            introButton.setBackgroundColor(Color.parseColor(settings.getStylePropertyValue("ui.button.chapter-intro", "background-color")));
            String colorStr = settings.getStylePropertyValue("ui.button.chapter-intro", "color");
            introButton.setTextColor(StringUtils.isNotEmpty(colorStr) ? Color.parseColor(colorStr) : Color.BLACK);
            applyStyle(introButton, "ui.button.chapter-intro");
            introButton.setText(getLocalizedString("Chapter_Introduction_Title"));
            introButton.setTag(CHAPTER_INTRO_TAG);
            bindChapterClick(introButton);
            introRow.addView(introButton);
            buttons.add(introButton);
        }

        int color = Color.parseColor(settings.getStylePropertyValue("ui.button.chapter-number", "background-color"));
        String colorStr = settings.getStylePropertyValue("ui.button.chapter-number", "color");
        int textColor = StringUtils.isNotEmpty(colorStr) ? Color.parseColor(colorStr) : Color.BLACK;
        Typeface chapterFont = FontHelper.INSTANCE.getTypeface(getActivity(), publication, "ui.button.chapter-number");
        int chapterFontSize = settings.getStylePropertyIntValue("ui.button.chapter-number", "font-size");
        int chapterFontStyle = FontHelper.INSTANCE.getTypefaceStyle(publication, "ui.button.chapter-number");
        BookList books = getBookList();
        boolean isRightToLeft = books.isRightToLeft();
        int roundRowEdges = isRightToLeft ? 1 : 0;

        for (int i = 0; i < chapcnt; i++) {
            Page page = chapters.get(i);
            // The page number is kept as the tag for the click handler; the visible text is the
            // page label if there is one, otherwise the number formatted by the book list.
            String code = Integer.toString(page.getPageNumber());
            String chaptername;
            if (page.hasLabel()) {
                chaptername = page.getLabel();
            } else {
                chaptername = books.formatNumber(code);
            }

            // Rows are built the same way as in the book grid, holding columnsPerRow buttons each.
            if (row == null || buttonsInRow == columnsPerRow) {
                if (!isRightToLeft) {
                    row = new LinearLayout(getActivity());
                    ((LinearLayout) row).setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    row = new RelativeLayout(getActivity());
                    row.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                }

                parentRows.addView(row);
                totalHeight += chapterHeight + margin * 2;
                buttonsInRow = 0;
                prevButton = null;
            }

            SelectButton btn = createButton(chapterWidth, chapterHeight, margin, buttonPadding, roundRowEdges);
            btn.setId(100 + i);
            btn.setBackgroundColor(color);
            btn.setTextColor(textColor);
            btn.setTypeface(chapterFont, chapterFontStyle);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, chapterFontSize);
            btn.setText(chaptername);
            btn.setTag(code);
            bindChapterClick(btn);

            if (isRightToLeft) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn.getLayoutParams();

                if (prevButton == null) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    params.addRule(RelativeLayout.LEFT_OF, prevButton.getId());
                }
            }

            row.addView(btn);
            buttons.add(btn);
            prevButton = btn;
            buttonsInRow++;
        }

        int dimBackColor = getPopupBackgroundColor();
        layout.findViewById(AppResources.Ids.insideView).setBackgroundColor(dimBackColor);

        parentRows.setBackgroundColor(dimBackColor);
        cacheButtonRects(parentRows);
        // The width is capped at MAX_WIDTH even when the computed row width is larger.
        showPopup(layout, Math.min(MAX_WIDTH, rowWidth), totalHeight, 3);
    }

    /**
     * Returns null until setFragmentManager has been called.
     */
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
