/*
 * Fetches a document over HTTP with OkHttp, writes it to the cache directory and returns a file
 * Uri. The result is wrapped in an RxJava Single, so the work runs on the subscriber's scheduler
 * when subscribed. An IOException, including a non-success status, reaches the subscriber as an
 * error.
 */
package download;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pt.fenbevio.grid.App;
import util.ThumbUriHelper;

/**
 * Downloads a document link into the app's cache and gives the local file's Uri.
 */
public class PdfDownloader {

    public Single<Uri> download(String link) {
        // fromCallable defers the request until subscription, so nothing is fetched without a
        // subscriber.
        return Single.fromCallable(() -> fetch(ThumbUriHelper.buildUri(link)));
    }

    private Uri fetch(Uri link) throws IOException {
        Request request = new Request.Builder().url(link.toString()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + link);
            }
            // The name comes from the link's hash, so downloading the same link again overwrites
            // the same file.
            File file = new File(App.getContext().getCacheDir(), "document_" + Math.abs(link.toString().hashCode()) + ".pdf");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return Uri.fromFile(file);
        }
    }
}
