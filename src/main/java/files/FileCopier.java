/*
 * Copies a Uri's bytes into a file and returns whether it worked instead of throwing.
 */
package files;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked or captured file into one of the app's own files.
 */
public class FileCopier {

    /**
     * Reads the source through the content resolver, or from origin (the URI's path) when the
     * resolver cannot open it. False when nothing could be copied.
     */
    public boolean copy(Context context, Uri source, File origin, File destination) {
        // Resources open left to right, so the destination is created or truncated only after the
        // source has opened.
        try (InputStream in = open(context, source, origin);
             OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            // An empty source copies nothing and still returns true, leaving an empty destination.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    private static InputStream open(Context context, Uri source, File origin) throws IOException {
        try {
            return context.getContentResolver().openInputStream(source);
        } catch (FileNotFoundException e) {
            return new FileInputStream(origin);
        }
    }
}
