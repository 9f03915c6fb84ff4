/*
 * Shows one full-screen page built by DialogHelper from the url and title that createIntent puts
 * in the intent, and hides the app bar about 100 ms after creation. onPostCreate reads those two
 * extras back, falling back to an empty url and to the app name as the title.
 */
package pt.fenbevio.grid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import appbar.AppBar;

import base.BaseActivity;
import base.DialogHelper;

import util.ArgumentUtils;

import pt.fenbevio.matosinhosport.R;

public class FullscreenActivity extends BaseActivity {
    /**
     * Created on the thread that constructs the activity, normally the main thread, so the hide
     * runs on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable hideRunnable = () -> hideActionBar();

    /**
     * Drops any pending hide before posting, so repeated calls restart the delay instead of
     * queuing several hides; the delay is in milliseconds.
     */
    private void scheduleHide(int delay) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delay);
    }

    private void hideActionBar() {
        AppBar actionBar = getAppBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public FullscreenActivity() {
    }

    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, FullscreenActivity.class);
        intent.setAction("chat_message");
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hide the action bar shortly after the activity has been created.
        scheduleHide(100);

        // The page goes into R.id.container under the tag WebViewFragment.
        pushFragment(DialogHelper.newInstance(ArgumentUtils.getString(getIntent(), "webview_url", ""),
                ArgumentUtils.getString(getIntent(), "webview_title", getString(R.string.app_name)), true),
                R.id.container, "WebViewFragment", false);
    }
}
