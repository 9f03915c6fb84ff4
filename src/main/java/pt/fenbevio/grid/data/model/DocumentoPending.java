/*
 * Holds either an uploaded Documento or the Uri of a local file plus an optional thumbnail Uri,
 * and the constructor used decides which of the two it is.
 */
package pt.fenbevio.grid.data.model;

import android.net.Uri;

/**
 * A document of an absence report: one already uploaded (documento) or a picked file waiting to
 * be sent, with its thumbnail.
 */
public class DocumentoPending {

    private Documento documento;

    private Uri fileUri;

    private Uri thumbUri;

    public DocumentoPending(Documento documento) {
        this.documento = documento;
    }

    /**
     * Delegates with a null thumbnail, so getThumbUri returns null.
     */
    public DocumentoPending(Uri fileUri) {
        this(fileUri, null);
    }

    public DocumentoPending(Uri fileUri, Uri thumbUri) {
        this.fileUri = fileUri;
        this.thumbUri = thumbUri;
    }

    /**
     * True only for an instance built from a Documento; one built from a Uri always reports false,
     * even when that Uri is null.
     */
    public boolean isUploaded() {
        return documento != null;
    }

    public Documento getDocumento() {
        return documento;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }
}
