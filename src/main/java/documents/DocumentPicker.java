/*
 * Reports a chosen document to a PickListener synchronously, with a thumbnail Uri only for images.
 */
package documents;

import android.net.Uri;

import java.io.File;

import pt.fenbevio.grid.App;

/**
 * Turns a photographed or picked document into its pending entry: an image is its own
 * thumbnail, another file (a PDF) has none.
 */
public class DocumentPicker {

    public interface PickListener {
        void onPicked(Uri uri);

        void onPickedWithThumb(Uri uri, Uri thumbUri);
    }

    /** A photo the camera wrote to file, shared as uri. */
    public void loadFile(File file, Uri uri, PickListener listener) {
        listener.onPickedWithThumb(uri, Uri.fromFile(file));
    }

    public void loadUri(Uri uri, PickListener listener) {
        // The MIME type comes from the content resolver; a null type is treated as not an image.
        String type = App.getContext().getContentResolver().getType(uri);
        if (type != null && type.startsWith("image/")) {
            listener.onPickedWithThumb(uri, uri);
        } else {
            listener.onPicked(uri);
        }
    }
}
