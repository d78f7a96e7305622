/*
 * Main activity. At start-up it reads the publication from the publication.txt asset, selects the
 * first book of the active pane, and keeps two buttons and a web view in step with the chosen book
 * and page. Each button click makes a new SelectPopup, which calls back through OnSelectListener.
 * Picking a book shows it and opens the chapter popup at once; picking a chapter shows that page.
 * The Publication is the state every step shares, holding the active pane, book and chapter.
 */
package org.renvaren.app.android.scripture;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.renvaren.app.android.scripture.popup.SelectPopup;
import org.renvaren.app.lib.common.data.lang.LanguageEntry;
import org.renvaren.app.lib.common.media.AudioSource;
import org.renvaren.app.lib.model.Book;
import org.renvaren.app.lib.model.BookList;
import org.renvaren.app.lib.model.Page;
import org.renvaren.app.lib.model.Publication;
import org.renvaren.app.lib.parser.BloomPageParser;
import org.renvaren.app.lib.scripture.config.Project;

/**
 * The main screen: the current page of the current book, with a book button that opens the book
 * popup and a chapter button that opens the chapter popup.
 */
public class d_2 extends FragmentActivity implements SelectPopup.OnSelectListener {
    private static final String APP_DEFINITION = "publication.txt";

    private Publication publication;
    private TextView bookButton;
    private TextView chapterButton;
    private WebView pageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_main);
        bookButton = findViewById(AppResources.Ids.bookButton);
        chapterButton = findViewById(AppResources.Ids.chapterButton);
        pageView = findViewById(AppResources.Ids.pageView);

        // Order matters here. The publication must be loaded and its layout updated before the
        // first book is selected, and selectBook calls showPage, which needs the three views found
        // above.
        publication = loadPublication();
        setTitle(publication.getTitle());
        publication.updateFromLayout();
        // This takes the first book of the active pane, so the definition must list at least one
        // book under a pane, or get(0) throws.
        selectBook(publication.getActivePane().getBooks().get(0));

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPopup().populateBookPopup(false);
            }
        });
        chapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPopup().populateChapterPopup();
            }
        });
    }

    public Publication getPublication() {
        return publication;
    }

    @Override
    public void onBookSelected(int index) {
        selectBook(publication.getActivePane().getBooks().get(index));
        // Right after a book is chosen, the chapter popup opens so a chapter can be picked next.
        createPopup().populateChapterPopup();
    }

    /**
     * Index 0 is the introduction; any other is the number of the page to show.
     */
    @Override
    public void onChapterSelected(int index) {
        // The index is turned back into a page-number string. getOrCreatePage adds an empty page
        // if the book has none with that number, e.g. index 5 in a book with four chapters adds
        // page 5.
        publication.setChapter(publication.getBook().getOrCreatePage(Integer.toString(index)));
        showPage();
    }

    private SelectPopup createPopup() {
        SelectPopup popup = new SelectPopup(this, publication, pageView);
        popup.setFragmentManager(getSupportFragmentManager());
        return popup;
    }

    private void selectBook(Book book) {
        publication.getActivePane().setBook(book);
        publication.setBook(book);
        // The chapter is cleared so the previous book's page does not stay selected.
        publication.setChapter(null);
        showPage();
    }

    private void showPage() {
        Page page = publication.getActiveChapter();
        BookList pane = publication.getActivePane();
        bookButton.setText(publication.getBook().getName());
        // A page label is used when the page has one. Otherwise the pane formats the page number,
        // e.g. page 3 is shown as formatNumber("3").
        chapterButton.setText(page.hasLabel() ? page.getLabel() : pane.formatNumber(Integer.toString(page.getPageNumber())));
        // With this base URL, relative references in the page HTML, such as images, resolve
        // against the app's assets folder.
        pageView.loadDataWithBaseURL("file:///android_asset/", page.getTextOverride(), "text/html", "utf-8", null);
    }

    /**
     * Reads the app definition: one setting a line, its fields split by "|".
     */
    private Publication loadPublication() {
        Publication loaded = new Publication(getPackageName());
        Project project = loaded.getProjectSettings();
        BookList pane = null;
        // Each line is trimmed, so "\r\n" line endings also work. A blank line gives an empty
        // field[0], which matches no case.
        for (String line : readAsset(this, APP_DEFINITION).split("\n")) {
            // The -1 limit keeps trailing empty fields, e.g. "string|key|" gives three fields with
            // an empty value rather than two.
            String[] field = line.trim().split("\\|", -1);
            // Unknown keys are ignored. A line with too few fields for its key throws
            // ArrayIndexOutOfBoundsException.
            switch (field[0]) {
            case "title":
                loaded.setTitle(field[1]);
                break;
            case "feature":
                project.addFeature(field[1]);
                break;
            case "style":
                project.getStyles().setPropertyValue(field[1], field[2], field[3]);
                break;
            case "language":
                project.getLanguages().addLanguage(field[1]);
                break;
            case "string":
                project.getDefaultLanguage().setValue(field[1], field[2]);
                // Each string line both sets the default-language value and registers the key as a
                // LanguageEntry.
                project.getLanguageEntries().add(new LanguageEntry(field[1]));
                break;
            case "theme":
                project.setColorTheme(field[1]);
                break;
            case "color":
                project.getColorScheme().setColor(field[1], field[2], field[3]);
                break;
            case "pane":
                // Book lines attach to the most recent pane line. A book line before any pane line
                // leaves pane null and throws NullPointerException.
                pane = loaded.addPane(field[1]);
                // Only the exact text "rtl" marks the pane right-to-left.
                pane.setRightToLeft(field[2].equals("rtl"));
                break;
            case "book":
                pane.getBooks().add(loadBook(field));
                break;
            }
        }
        // Pane ids are assigned once, after every pane has been added.
        loaded.assignPaneIds();
        return loaded;
    }

    /**
     * Fields: id, name, abbreviation, group, colour style, glossary (yes or no), Bloom HTML file
     * and, optionally, the file of the introduction.
     */
    private Book loadBook(String[] field) {
        // field[0] is the key "book", so the book's values start at field[1].
        Book book = new Book(field[1]);
        book.setName(field[2]);
        book.setAbbreviation(field[3]);
        book.setGroup(field[4]);
        book.setColorStyle(field[5]);
        book.setGlossary(field[6].equals("yes"));
        // The introduction field is present when there are nine or more fields. Its asset becomes
        // page 0, made before the Bloom file is parsed.
        if (field.length > 8) {
            book.getOrCreatePage("0").setTextOverride(readAsset(this, field[8]));
        }
        // The Bloom file name is also used as the audio source.
        new BloomPageParser(book).parse(readAsset(this, field[7]), new AudioSource(field[7]));
        return book;
    }

    /**
     * The text of one of the app's assets, read as UTF-8.
     */
    public static String readAsset(Context context, String name) {
        // try-with-resources closes the stream on both return and failure.
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception, so callers need no
            // catch, and a failure while loading at start-up stops onCreate.
            throw new IllegalStateException("No asset " + name, e);
        }
    }
}
