/*
 * Builds server addresses from one base. serverUrl reads the system property or ConfigManager's
 * base URL and ensures a trailing slash. Every other method appends a path to that base or passes
 * a full address through. getImageUrl, buildImageUrl and buildPageUrl are aliases of toThumbUri
 * and buildUrl.
 */
package util;

import android.net.Uri;
import android.text.TextUtils;

import app.manager.ConfigManager;

/**
 * Addresses of the club server's pages, images and documents, built on the server that
 * remote.RemoteSource calls (serverUrl).
 */
public final class ThumbUriHelper {

    private ThumbUriHelper() {
    }

    /**
     * The server's address, ending in "/": ConfigManager's base URL, unless the system property
     * grid.server names another one (such as the stub server in stubs/).
     */
    public static String serverUrl() {
        String url = System.getProperty("grid.server", ConfigManager.getInstance().getBaseUrl());
        // The slash is added here so that callers append paths without one: base "x" and path "y"
        // give "x/y".
        return url.endsWith("/") ? url : url + "/";
    }

    /** A page or file of the server: its path on the server's address. */
    public static String buildUrl(String path) {
        return serverUrl() + path;
    }

    /** An image given by the server: a full address as it is, a path on the server's address. */
    public static String toThumbUri(String path) {
        // Null or empty paths give null rather than the bare server address.
        if (TextUtils.isEmpty(path)) return null;
        return path.startsWith("http://") || path.startsWith("https://") ? path : buildUrl(path);
    }

    /** The profile picture's address. */
    public static String getImageUrl(String path) {
        return toThumbUri(path);
    }

    /** A page of the server's site, shown in the app's web page screen. */
    public static String buildPageUrl(String page) {
        return buildUrl(page);
    }

    public static String buildImageUrl(String path) {
        return toThumbUri(path);
    }

    public static Uri toUri(String path) {
        String url = toThumbUri(path);
        return url == null ? null : Uri.parse(url);
    }

    /** An address with its spaces and other unsafe characters escaped. */
    public static String encodeUrl(String url) {
        // The listed characters are left as they are, so an address keeps its structure and
        // existing % escapes are not escaped again. A space becomes %20.
        return url == null ? null : Uri.encode(url, ":/?&=#%@+,;~");
    }

    /**
     * A document or image link: a full address as it is, a path on the server that
     * remote.RemoteSource calls.
     */
    public static Uri buildUri(String link) {
        Uri uri = Uri.parse(link);
        if (uri.isAbsolute()) {
            return uri;
        }
        // A leading slash is dropped before the link is appended to the server's path as
        // already-encoded text.
        return Uri.parse(serverUrl()).buildUpon()
                .appendEncodedPath(link.startsWith("/") ? link.substring(1) : link).build();
    }
}
