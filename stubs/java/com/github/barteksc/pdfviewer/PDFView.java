/*
 * Stand-in for the PDF view of com.github.barteksc.pdfviewer, a PDF renderer that no reachable
 * registry serves. It renders nothing: it opens the file it is given, checks that it is a PDF,
 * counts its pages and shows "page / pages", or the reason it failed. A swipe turns the page.
 * Only the members that this app calls (FullScreenDocumentFragment, pdf.links.PdfLinkHandler).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends FrameLayout {

  private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
  private static final Pattern STREAM = Pattern.compile("stream\r?\n");

  private final TextView label;
  private int pageCount;
  private int currentPage;
  private boolean swipeEnabled;
  private boolean swipeHorizontal;
  private float downX;
  private float downY;

  public PDFView(Context context, AttributeSet attrs) {
    super(context, attrs);
    label = new TextView(context);
    label.setGravity(Gravity.CENTER);
    addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public Configurator fromUri(Uri uri) {
    return new Configurator(uri);
  }

  /** Shows the page with that 0-based index, kept within the document. */
  public void jumpTo(int page) {
    if (pageCount > 0) {
      currentPage = Math.max(0, Math.min(page, pageCount - 1));
      label.setText((currentPage + 1) + " / " + pageCount);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!swipeEnabled) {
      return super.onTouchEvent(event);
    }
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downX = event.getX();
      downY = event.getY();
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      float moved = swipeHorizontal ? event.getX() - downX : event.getY() - downY;
      float needed = (swipeHorizontal ? getWidth() : getHeight()) / 4f;
      // A drag beyond a quarter of the view turns exactly one page when the finger lifts; the
      // library's view follows the finger and scrolls through the rendered pages.
      if (Math.abs(moved) > needed) {
        jumpTo(moved < 0 ? currentPage + 1 : currentPage - 1);
      }
    }
    return true;
  }

  private void load(Configurator configurator) {
    swipeEnabled = configurator.swipe;
    swipeHorizontal = configurator.horizontal;
    pageCount = 0;
    try {
      pageCount = countPages(read(configurator.uri));
      jumpTo(0);
    } catch (IOException e) {
      // The failure is shown as text in the view; the library reports it to the error listener set
      // through the configurator's onError.
      label.setText("Cannot open the document: " + e.getMessage());
    }
  }

  private byte[] read(Uri uri) throws IOException {
    InputStream in = getContext().getContentResolver().openInputStream(uri);
    if (in == null) {
      throw new FileNotFoundException(String.valueOf(uri));
    }
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } finally {
      in.close();
    }
  }

  /**
   * Counts the page objects, in the file's text and, where it has none there, inside its
   * compressed streams (object streams of newer files).
   */
  private static int countPages(byte[] data) throws IOException {
    String text = new String(data, StandardCharsets.ISO_8859_1);
    int header = text.indexOf("%PDF-");
    if (header < 0 || header > 1024) {
      throw new IOException("not a PDF file");
    }
    int pages = count(text);
    if (pages == 0) {
      Matcher stream = STREAM.matcher(text);
      while (stream.find()) {
        int end = text.indexOf("endstream", stream.end());
        if (end < 0) {
          break;
        }
        pages += count(inflate(data, stream.end(), end - stream.end()));
      }
    }
    if (pages == 0) {
      throw new IOException("no pages found");
    }
    return pages;
  }

  private static int count(String text) {
    int n = 0;
    for (Matcher page = PAGE.matcher(text); page.find(); ) {
      n++;
    }
    return n;
  }

  private static String inflate(byte[] data, int offset, int length) {
    Inflater inflater = new Inflater();
    inflater.setInput(data, offset, length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    try {
      while (!inflater.finished()) {
        int n = inflater.inflate(buffer);
        if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
          break;
        }
        out.write(buffer, 0, n);
      }
    } catch (DataFormatException notDeflated) {
      // Another filter or raw data: no page objects to be read here.
    } finally {
      inflater.end();
    }
    return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
  }

  /**
   * The load settings. Double tap (zoom), antialiasing and spacing between pages belong to
   * rendering, which this stand-in does not do, so they are accepted and have no effect.
   */
  public class Configurator {

    private final Uri uri;
    private boolean swipe = true;
    private boolean horizontal;

    private Configurator(Uri uri) {
      this.uri = uri;
    }

    public Configurator enableSwipe(boolean enable) {
      swipe = enable;
      return this;
    }

    public Configurator swipeHorizontal(boolean horizontal) {
      this.horizontal = horizontal;
      return this;
    }

    public Configurator enableDoubletap(boolean enable) {
      return this;
    }

    public Configurator enableAntialiasing(boolean enable) {
      return this;
    }

    public Configurator spacing(int spacing) {
      return this;
    }

    public void load() {
      PDFView.this.load(this);
    }
  }
}
