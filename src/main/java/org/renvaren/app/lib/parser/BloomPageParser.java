/*
 * Splits an HTML book document into pages in a single pass over its div and span start tags. Each
 * content page's markup, wrapped with the document head, is stored as that page's text override.
 * While scanning, parse keeps per-page values in local variables: background image, pan-and-zoom
 * animation, background audio, duration and sentence audio ids. It applies them only when the next
 * page tag or the end of the document closes the page. For each closed page, createPage builds it,
 * then applyPageDefaults and fillPage add the image, animation and narration settings, in that
 * order.
 */
package org.renvaren.app.lib.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.media.Animation;
import org.renvaren.app.lib.common.media.AudioSource;
import org.renvaren.app.lib.common.media.AudioSpan;
import org.renvaren.app.lib.common.media.css.CssStyle;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.xml.AttributeParser;
import org.renvaren.app.lib.model.Book;
import org.renvaren.app.lib.model.Mode;
import org.renvaren.app.lib.model.Page;
import org.renvaren.app.lib.model.PageKind;
import org.renvaren.app.lib.model.Settings;
import org.xml.sax.Attributes;

public class BloomPageParser {

  private Book book;

  public BloomPageParser(Book book) {
    this.book = book;
  }

  /**
   * Joins the head and page fragment inside html and body tags, using the platform line separator.
   * The page is looked up or created by its number as text, and a non-empty override marks it
   * incomplete.
   */
  private Page createPage(String head, String body, int pageNumber) {
    String nl = System.getProperty("line.separator");
    String html = new StringBuilder()
      .append("<html>").append(nl)
      .append(head).append(nl)
      .append("<body>").append(nl)
      .append(body).append(nl)
      .append("</body>").append(nl)
      .append("</html>").toString();
    Page page = this.getBook().getOrCreatePage(Integer.toString(pageNumber));
    page.setTextOverride(html);
    return page;
  }

  private void fillPage(Page page, String audioFile, String volume, String delay, List<String> segments, AudioSource audioSource) {

    // Narration is filled only when the page has none yet, so settings already on the page are
    // kept. Each sentence id becomes an extra audio span named id plus ".mp3"; ids without text
    // are skipped.
    if (page.getNarration() == null) {
      Settings narration = this.getBook().getSettings(page.getIndex());
      if (StringUtils.hasText(delay))
        narration.setDelayFromString(delay);
      if (!segments.isEmpty()) {
        for (String audioId : segments) {
          String fileName = audioFileName(audioId);
          if (StringUtils.hasText(fileName)) {
            AudioSpan span = narration.addExtra(fileName);
            span.setSegmentId(audioId);
            if (audioSource != null)
              span.setAudioFile(audioSource.getFile());
          }
        }
      }
      if (StringUtils.hasText(audioFile)) {
        narration.getSecondary().setFile(StringUtils.toFileName(audioFile));
        if (audioSource != null)
          narration.getSecondary().setSourceId(audioSource.getFile());
        // With a background audio file, the page plays that file as its secondary audio. Without
        // one, a continuing book makes the page continue from the previous one.
        narration.setMode(Mode.PLAY_FILE);
        if (StringUtils.hasText(volume)) {
          // The volume is scaled by 100 into the secondary delay: a parsed value of 0.5 gives 50,
          // and zero or negative values are ignored.
          double vol = narration.parseNumber(volume);
          if (vol > 0)
            narration.getSecondary().setDelayMs((int) (100 * vol));
        }
      }
      else if (this.getBook().isContinuing()) {
        narration.setMode(Mode.CONTINUE_FROM_PREVIOUS);
      }
    }
  }

  /**
   * Sets only what the page lacks, so an image or animation the page already has wins over the
   * values gathered while scanning.
   */
  private void applyPageDefaults(Page page, String backImage, Animation animation) {
    if (!page.hasImageFile() && StringUtils.hasText(backImage))
      page.setImageFile(backImage);
    if (!page.hasAnimation())
      page.setAnimation(animation);
  }

  public static boolean isBloomDocument(String html) {
    return html.contains("BloomFormatVersion");
  }

  /**
   * Class names containing "cover", "titlePage" or "bloom-backMatter" mark non-content pages,
   * which are dropped instead of built when they are closed.
   */
  private boolean isContentPage(String className) {
    boolean isCover = className.contains("cover");
    boolean isTitle = className.contains("titlePage");
    boolean isBackcover = className.contains("bloom-backMatter");
    return !isCover && !isTitle && !isBackcover;
  }

  private String audioFileName(String id) {
    return StringUtils.hasText(id) ? id + ".mp3" : "";
  }

  private String extractHead(String html) {
    // Non-greedy and DOTALL, so it takes the first head element even when it spans lines; an empty
    // string comes back when there is none.
    Pattern reHead = Pattern.compile("<head>.*?</head>", Pattern.DOTALL);
    Matcher m = reHead.matcher(html);
    return m.find() ? m.group(0) : "";
  }

  public Book getBook() {
    return this.book;
  }

  public void parse(String html, AudioSource audioSource) {
    // Matches div or span start tags that have something after a space; tags without a class
    // attribute are skipped below.
    Pattern reStart = Pattern.compile("<(div|span) (.*?)>");
    String bookHead = extractHead(html);
    int pageNumber = 1;
    String imageFile = null;
    Animation animation = null;
    String audioFile = null;
    String volume = null;
    String delay = null;
    List<String> audioSegs = new ArrayList<String>();

    int pageStart = -1;
    boolean isContent = true;
    Matcher m = reStart.matcher(html);
    while (m.find()) {
      String tag = m.group(1);
      boolean isDiv = tag.equalsIgnoreCase("div");
      boolean isSpan = tag.equalsIgnoreCase("span");

      Attributes attr = AttributeParser.parse(m.group(2));
      String className = attr.getValue("class");
      if (className == null)
        continue;

      if (isDiv && className.contains("bloom-page")) {
        int nextStart = m.start();
        // A page tag closes the previous page. pageStart stays -1 until the first page tag, and
        // isContent still describes the page being closed, so only content pages are built.
        if (isContent && pageStart > 0) {
          // Got another page to load
          Page page = this.createPage(bookHead, html.substring(pageStart, nextStart), pageNumber);
          this.applyPageDefaults(page, imageFile, animation);
          this.fillPage(page, audioFile, volume, delay, audioSegs, audioSource);
          pageNumber += 1;
        }

        // Start a new page
        pageStart = nextStart;
        isContent = isContentPage(className);
        audioFile = attr.getValue("data-backgroundaudio");
        volume = attr.getValue("data-backgroundaudiovolume");
        delay = null;
        imageFile = null;
        animation = null;
        audioSegs.clear();
      }
      else if (isDiv && className.contains("bloom-backgroundImage")) {
        String style = attr.getValue("style");
        // &quot; becomes ' so the url('...') pattern below can match; only single-quoted urls are
        // found.
        style = style.replaceAll("&quot;", "'");
        CssStyle css = new CssStyle(style);
        String backUrl = css.getProperty("background-image");
        if (StringUtils.hasText(backUrl)) {
          // Only the first url('...') inside background-image becomes the page image.
          Pattern re = Pattern.compile("url\\('(.*?)'\\)");
          Matcher m2 = re.matcher(backUrl);
          if (m2.find()) {
            imageFile = m2.group(1);
          }
        }
        // An animation is created only when an initial rect is present; a final rect without one
        // is ignored.
        String initialRect = attr.getValue("data-initialrect");
        if (StringUtils.hasText(initialRect)) {
          animation = new Animation();
          animation.setInitialRect(initialRect);
        }
        String finalRect = attr.getValue("data-finalrect");
        if (StringUtils.hasText(finalRect) && animation != null)
          animation.setFinalRect(finalRect);
        // The duration of the last background image div on a page becomes its narration delay, and
        // any such div marks the whole book as a picture story.
        delay = attr.getValue("data-duration");
        this.getBook().setKind(PageKind.PICTURE_STORY);
      }
      else if (isSpan && className.contains("audio-sentence")) {
        // Sentence ids are kept in document order and become audio spans in that order.
        audioSegs.add(attr.getValue("id"));
      }

    }

    // The last page runs to the end of the document. Its closing body and html tags are removed
    // because createPage adds its own.
    if (isContent && pageStart > 0) {
      Page lastPage = createPage(bookHead, html.substring(pageStart).replace("</html>", "").replace("</body>", ""), pageNumber);
      this.applyPageDefaults(lastPage, imageFile, animation);
      this.fillPage(lastPage, audioFile, volume, delay, audioSegs, audioSource);
    }

  }

}
