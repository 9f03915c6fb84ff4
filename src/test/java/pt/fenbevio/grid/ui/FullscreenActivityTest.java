/*
 * Opens the fullscreen activity with a page URL and a title, then checks that a WebView fragment
 * fills the container and loads the page with JavaScript on. The activity's title matches, and the
 * action bar shows at first and is hidden once 100 ms of main looper time has passed.
 */
package pt.fenbevio.grid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import pt.fenbevio.matosinhosport.R;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    @Test
    public void showsThePageWithItsTitleAndThenHidesTheAppBar() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class,
                FullscreenActivity.createIntent(RuntimeEnvironment.getApplication(), "https://video.example/ex1", "Agachamento"))
                .setup().get();
        // Runs the fragment commit posted during setup, so the WebView fragment can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) activity.getSupportFragmentManager().findFragmentByTag("WebViewFragment").getView();
        assertEquals(page, ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildAt(0));
        assertEquals("https://video.example/ex1", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals("Agachamento", activity.getTitle().toString());
        assertTrue(activity.getSupportActionBar().isShowing());

        // Advances the paused looper's clock, which runs the delayed task that hides the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
