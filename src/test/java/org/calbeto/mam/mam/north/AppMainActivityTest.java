/*
 * Robolectric tests that start the main activity afresh for each test and check what the user
 * sees: the title, the book and chapter buttons, the page loaded into the web view, the book and
 * chapter popups with their labels, colours and layout rules, touch highlighting, and the footnote
 * fragment. The last test checks what the application returns for two kinds of argument. The
 * helpers walk a popup's view tree depth-first and collect its TextViews, so every label list
 * follows view order. Tests that change the publication's features or panes open a fresh popup
 * before they check the effect.
 */
package org.calbeto.mam.mam.north;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.android.common.a.a.c;
import org.renvaren.app.android.common.components.ObservableScrollView;
import org.renvaren.app.android.common.components.SelectButton;
import org.renvaren.app.android.scripture.R;
import org.renvaren.app.android.scripture.popup.SelectPopup;
import org.renvaren.app.lib.common.b.c_2;
import org.renvaren.app.lib.model.Book;
import org.renvaren.app.lib.model.BookSelectCallback;
import org.renvaren.app.lib.model.Publication;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {
    private AppMainActivity activity;
    private Publication publication;

    /**
     * setup drives the activity through its lifecycle until it is resumed, so each test starts
     * from the first screen. publication is the activity's live object, so edits made to it reach
     * the popups built later.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        publication = activity.getPublication();
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * Reads the HTML most recently passed to loadDataWithBaseURL on the page view; if the page was
     * never loaded that way, the .data access fails.
     */
    private String shownPage() {
        return shadowOf((WebView) activity.findViewById(R.id.pageView)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Idles the main looper first so any posted work that shows a popup has run. Then it returns
     * the most recent popup the application shadow recorded, which can be an earlier popup if no
     * new one appeared.
     */
    private PopupWindow popup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Pre-order walk that appends every TextView, the select buttons included, to found and
     * returns that same list. A TextView's position in the result matches its place in the layout.
     */
    private List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private List<String> labels(PopupWindow window) {
        List<String> labels = new ArrayList<String>();
        for (TextView text : texts(window.getContentView(), new ArrayList<TextView>())) {
            labels.add(text.getText().toString());
        }
        return labels;
    }

    /**
     * Returns the first TextView whose text equals the label exactly. If none matches, the test
     * fails with all the labels listed.
     */
    private TextView button(PopupWindow window, String label) {
        for (TextView text : texts(window.getContentView(), new ArrayList<TextView>())) {
            if (text.getText().toString().equals(label)) {
                return text;
            }
        }
        throw new AssertionError("no " + label + " in " + labels(window));
    }

    /**
     * Assumes the background is a ColorDrawable; any other kind of drawable makes the cast throw.
     */
    private int backgroundOf(TextView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Builds a popup anchored on the page view and hands it the activity's fragment manager, so
     * any fragment it adds lands where the footnote test looks for it.
     */
    private SelectPopup newPopup() {
        SelectPopup popup = new SelectPopup(activity, publication, activity.findViewById(R.id.pageView));
        popup.setFragmentManager(activity.getSupportFragmentManager());
        return popup;
    }

    @Test
    public void theFirstScreenShowsTheFirstPageOfTheFirstBook() {
        assertEquals("Picture Books", activity.getTitle().toString());
        assertEquals("The Lion and the Mouse", view(R.id.bookButton).getText().toString());
        assertEquals("1", view(R.id.chapterButton).getText().toString());
        assertTrue(shownPage().contains("A lion was asleep under a tree."));
    }

    @Test
    public void theBookGridShowsGroupsAndColoursAndATapOpensTheChapters() {
        view(R.id.bookButton).performClick();
        PopupWindow books = popup();
        // Group headings such as "Stories" and "Helps" appear as labels among the short book
        // names, in layout order.
        assertEquals(List.of("Stories", "Lion", "Farm", "Helps", "Tips"), labels(books));
        assertEquals(Color.parseColor("#F6D58E"), backgroundOf(button(books, "Lion")));
        assertEquals(Color.parseColor("#B9E3C6"), backgroundOf(button(books, "Farm")));
        assertEquals(Color.parseColor("#E8E8E8"), backgroundOf(button(books, "Tips")));

        // Choosing a book closes the grid, switches to that book, shows its first page and opens
        // its chapter popup at once, and that popup lists two pages.
        button(books, "Farm").performClick();
        assertFalse(books.isShowing());
        assertEquals("On the Farm", view(R.id.bookButton).getText().toString());
        assertTrue(shownPage().contains("The hen lays an egg."));
        assertEquals(List.of("1", "2"), labels(popup()));

        // The feature adds the "Words" entry, and it shows only in the grid built by the next
        // click.
        publication.getProjectSettings().addFeature("book-show-glossary");
        view(R.id.bookButton).performClick();
        assertEquals(List.of("Stories", "Lion", "Farm", "Helps", "Tips", "Words"), labels(popup()));
    }

    @Test
    public void theBookListShowsNamesInOneColourAndRightToLeftRowsPinFromTheRight() {
        // true gives the list form, with full names. Every book there shares one light background
        // instead of the grid's per-book colours.
        newPopup().populateBookPopup(true);
        PopupWindow list = popup();
        assertEquals(List.of("Stories", "The Lion and the Mouse", "On the Farm", "Helps", "Reading Tips"), labels(list));
        assertEquals(Color.parseColor("#F4F4F4"), backgroundOf(button(list, "The Lion and the Mouse")));
        assertEquals(Color.parseColor("#F4F4F4"), backgroundOf(button(list, "On the Farm")));

        publication.getActivePane().setRightToLeft(true);
        // Makes the active pane right-to-left and gives it ten digit characters, so chapter labels
        // pass through formatNumber: chapter 2 becomes the third character of the option.
        publication.getActivePane().getOptions().setValue("digits", "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669");
        newPopup().populateChapterPopup();
        PopupWindow chapters = popup();
        // In right-to-left order, chapter 2's RelativeLayout rule places it left of chapter 1, so
        // rows fill from the right.
        int[] rules = ((android.widget.RelativeLayout.LayoutParams) button(chapters, "\u0662").getLayoutParams()).getRules();
        assertEquals(button(chapters, "\u0661").getId(), rules[android.widget.RelativeLayout.LEFT_OF]);
    }

    @Test
    public void theChapterPopupOffersTheIntroductionAndShowsTheTappedPage() {
        view(R.id.chapterButton).performClick();
        PopupWindow chapters = popup();
        // Page 0 is offered first under the label "Introduction", ahead of the numbered chapters.
        assertEquals(List.of("Introduction", "1", "2", "3"), labels(chapters));
        button(chapters, "Introduction").performClick();
        assertEquals("0", view(R.id.chapterButton).getText().toString());
        assertTrue(shownPage().contains("a small friend"));

        Book lion = publication.getBook();
        // getOrCreatePage edits the book in place. Page 2's label replaces its number, and the new
        // page 4 appears in the next popup.
        lion.getOrCreatePage("2").setLabel("Mouse");
        lion.getOrCreatePage("4");
        view(R.id.chapterButton).performClick();
        chapters = popup();
        assertEquals(List.of("Introduction", "1", "Mouse", "3", "4"), labels(chapters));
        button(chapters, "3").performClick();
        assertTrue(shownPage().contains("set the lion free"));

        // With this feature, only the newly created page 4, which has no content, drops out of the
        // list.
        publication.getProjectSettings().addFeature("hide-empty-chapters");
        view(R.id.chapterButton).performClick();
        assertEquals(List.of("Introduction", "1", "Mouse", "3"), labels(popup()));
    }

    @Test
    public void aTouchHighlightsTheButtonUnderTheFingerUntilTheListScrolls() {
        SelectPopup popup = newPopup();
        popup.populateBookPopup(false);
        PopupWindow books = popup();
        SelectButton lion = (SelectButton) button(books, "Lion");
        SelectButton farm = (SelectButton) button(books, "Farm");
        int[] xy = new int[2];
        // Gets the button's screen position so the synthetic events land 5 pixels inside its
        // top-left corner.
        lion.getLocationOnScreen(xy);
        long now = SystemClock.uptimeMillis();
        lion.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0] + 5, xy[1] + 5, 0));
        // While the finger is down, Lion shows the pressed colour and Farm keeps its own colour.
        assertEquals(Color.rgb(255, 196, 0), backgroundOf(lion));
        assertEquals(farm.getBackColor(), backgroundOf(farm));

        ObservableScrollView scrollView = (ObservableScrollView) books.getContentView().findViewById(R.id.scrollView);
        // A scroll callback with y 0 and old y 0 keeps the highlight. Moving y to 8 restores
        // Lion's own colour.
        popup.onScrollChanged(scrollView, 0, 0, 0, 0);
        assertEquals(Color.rgb(255, 196, 0), backgroundOf(lion));
        popup.onScrollChanged(scrollView, 0, 8, 0, 0);
        assertEquals(Color.parseColor("#F6D58E"), backgroundOf(lion));

        // Lifting the finger after the scroll leaves the normal colour in place.
        lion.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, xy[0] + 5, xy[1] + 5, 0));
        assertEquals(Color.parseColor("#F6D58E"), backgroundOf(lion));
    }

    @Test
    public void theFootnoteShowsItsAssetOnItsColour() {
        newPopup().showFootnote("footnote.txt", new BookSelectCallback());
        // The fragment transaction runs only once the looper idles; before that the fragment
        // tagged "popup" has no view.
        shadowOf(Looper.getMainLooper()).idle();
        View fragment = activity.getSupportFragmentManager().findFragmentByTag("popup").getView();
        TextView note = texts(fragment, new ArrayList<TextView>()).get(0);
        assertTrue(note.getText().toString().startsWith("This fable is told in many lands"));
        assertEquals(Color.parseColor("#FFFDE7"), backgroundOf(note));
    }

    /**
     * Two calls with the same kind of argument must give separate objects that both report this
     * application. An argument made from null must give null.
     */
    @Test
    public void theApplicationGivesANewDigestHandlerOnlyForDigests() {
        AppApplication application = (AppApplication) RuntimeEnvironment.getApplication();
        c handler = (c) application.a(new c_2(org.renvaren.app.lib.common.b.d_2.FCBH_DIGEST));
        assertSame(application, handler.getApplication());
        assertNotSame(handler, application.a(new c_2(org.renvaren.app.lib.common.b.d_2.FCBH_DIGEST)));
        assertNull(application.a(new c_2(null)));
    }
}
