/*
 * Static factories for WebPageFragment that differ only in how the title is given and which
 * switches are set. A title resource of 0 means there is none, so the string title is used
 * instead.
 */
package base;

import androidx.annotation.StringRes;

/**
 * Makes the web-page screen (WebPageFragment) for a page address and its title.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static BaseFragment newInstance(String url, String title) {
        // JavaScript is on and the page is not top-level.
        return WebPageFragment.create(url, title, 0, true, false);
    }

    public static BaseFragment newInstance(String url, String title, boolean javaScript) {
        return WebPageFragment.create(url, title, 0, javaScript, false);
    }

    /** topLevel: the page is a tab's own screen, so the navigation stays shown. */
    public static BaseFragment newInstanceWithTitleRes(String url, @StringRes int title, boolean javaScript, boolean topLevel) {
        return WebPageFragment.create(url, null, title, javaScript, topLevel);
    }

    /**
     * Builds the same fragment as newInstanceWithTitleRes.
     */
    public static BaseFragment newWebDialog(String url, @StringRes int title, boolean javaScript, boolean topLevel) {
        return WebPageFragment.create(url, null, title, javaScript, topLevel);
    }
}
