/*
 * Loads one page in a WebView built in code and puts its title on the toolbar. create stores the
 * address, title and switches in the arguments, so they survive the fragment being recreated.
 * onCreateView reads them to configure and load the WebView, and onResume reads them again to set
 * the toolbar each time the screen returns.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * One web page (or video) in a WebView, with its title in the toolbar.
 */
public class WebPageFragment extends BaseFragment {

    static WebPageFragment create(String url, String title, int titleRes, boolean javaScript, boolean topLevel) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putInt("title_res", titleRes);
        args.putBoolean("java_script", javaScript);
        args.putBoolean("top_level", topLevel);
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(requireArguments().getBoolean("java_script"));
        // A missing address loads the empty string.
        webView.loadUrl(requireArguments().getString("url", ""));
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = requireArguments();
        int titleRes = args.getInt("title_res");
        // A title resource wins over the string title; when neither is set, the toolbar title is
        // left as it was.
        if (titleRes != 0) {
            setToolbarTitle(titleRes);
        } else if (args.getString("title") != null) {
            setToolbarTitle(args.getString("title"));
        }
        // Top-level pages hide the back button; all other pages get the setup from setupToolbar.
        if (args.getBoolean("top_level")) {
            hideBackButton();
        } else {
            setupToolbar();
        }
    }
}
