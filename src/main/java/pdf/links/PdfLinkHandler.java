/*
 * Handles taps on links inside a PDFView. A link with a URI opens in another app; otherwise, a
 * link with a target page scrolls the viewer to that page.
 */
package pdf.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;

import events.LinkTap;

public class PdfLinkHandler implements LinkTapListener {

    private static final String TAG = "a";
    private PDFView pdfView;

    public PdfLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    private void gotoPage(int pageIndex) {
        pdfView.jumpTo(pageIndex);
    }

    private void openLink(String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Context context = pdfView.getContext();

        // Checking for a handling activity first avoids the ActivityNotFoundException that
        // startActivity would throw; without one, the tap is only logged.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Log.w(TAG, "No activity found for URI: " + link);
        }
    }

    @Override
    public void onLinkTapped(LinkTap linkTap) {
        String uri = linkTap.getLink().getUri();
        Integer targetPage = linkTap.getLink().getDestPageIdx();

        // An empty URI counts as absent, so a link with an empty URI and a page still jumps; a
        // link with neither does nothing.
        if (uri != null && !uri.isEmpty()) {
            openLink(uri);
        } else if (targetPage != null) {
            gotoPage(targetPage);
        }
    }
	
}
