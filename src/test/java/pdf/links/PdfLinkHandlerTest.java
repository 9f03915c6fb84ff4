/*
 * Robolectric tests of PdfLinkHandler. A PDFView loads a small four-page file from the activity's
 * cache, and each tapped link either moves the view to a page or starts a view intent. The shown
 * page is read from the view's first child as "page / count" text, and started activities are read
 * from the activity's shadow.
 */
package pdf.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import events.LinkTap;

@RunWith(RobolectricTestRunner.class)
public class PdfLinkHandlerTest {

    /**
     * A new activity per test, since JUnit creates a test class instance for each test; its cache
     * directory holds the file.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A PDF view showing a file of four pages. */
    private PDFView fourPageDocument() throws IOException {
        // The file is rewritten on every call, so each test starts from the same document.
        File file = new File(activity.getCacheDir(), "doc.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Minimal PDF text declaring a page count of 4 and four page objects.
            out.write(("%PDF-1.4\n1 0 obj << /Type /Pages /Count 4 >> endobj\n"
                    + "2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Page >> endobj\n"
                    + "4 0 obj << /Type /Page >> endobj\n5 0 obj << /Type /Page >> endobj\n%%EOF")
                    .getBytes(StandardCharsets.ISO_8859_1));
        }
        PDFView pdfView = new PDFView(activity, null);
        pdfView.fromUri(Uri.fromFile(file)).load();
        return pdfView;
    }

    private static String shownPage(PDFView pdfView) {
        return ((TextView) pdfView.getChildAt(0)).getText().toString();
    }

    @Test
    public void pageLinkJumpsToThatPageAndEmptyLinkDoesNothing() throws IOException {
        PDFView pdfView = fourPageDocument();
        PdfLinkHandler handler = new PdfLinkHandler(pdfView);

        // Page 2 counts from zero, so the view shows the third page: 3 / 4.
        handler.onLinkTapped(new LinkTap(new LinkTap.Link(null, 2)));
        assertEquals("3 / 4", shownPage(pdfView));

        // An empty URI with no page changes nothing and starts no activity.
        handler.onLinkTapped(new LinkTap(new LinkTap.Link("", null)));
        assertEquals("3 / 4", shownPage(pdfView));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void uriLinkWinsOverPageAndOpensOnlyWhenAnAppViewsIt() throws IOException {
        PDFView pdfView = fourPageDocument();
        PdfLinkHandler handler = new PdfLinkHandler(pdfView);
        String link = "https://portal.example/rules.html";
        LinkTap tap = new LinkTap(new LinkTap.Link(link, 2));

        // With no app resolving the view intent nothing starts, and the page is not used either,
        // so the view stays on page 1.
        handler.onLinkTapped(tap);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("1 / 4", shownPage(pdfView));

        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.name = "Browser";
        viewer.activityInfo.applicationInfo = new ApplicationInfo();
        viewer.activityInfo.applicationInfo.packageName = "org.example.browser";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), viewer);
        handler.onLinkTapped(tap);
        // The handler starts a view intent whose data is the link itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());
    }
}
