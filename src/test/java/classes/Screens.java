/*
 * Helpers that drive a Robolectric screen test on the paused main looper. open sets up Picasso,
 * logs in, waits for the login and then shows a fragment. await, snackbar and click advance the
 * looper in 20 ms steps with short real sleeps, so work finishing off the main thread can post its
 * results. top and snackbarText read what the host currently shows.
 */
package classes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.manager.AuthManager;
import errors.AppError;
import base.BaseScreensTest;
import pt.fenbevio.matosinhosport.R;

/** Test helpers for the screens of classes/ and app/trainingplan/: a logged-in host and waiting. */
public final class Screens {

    private Screens() {
    }

    /** Logs ana in at the stub server and shows the screen in a host activity's container. */
    public static BaseScreensTest.Host open(Fragment screen) {
        try {
            // Robolectric does not start the manifest's PicassoProvider, which gives Picasso its context.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
        // An array so the anonymous listener can set the flag that await polls.
        boolean[] loggedIn = {false};
        AuthManager.LoginListener listener = new AuthManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                loggedIn[0] = true;
            }

            @Override
            public void onLoginError(AppError error) {
                // A refused login throws from the listener itself, failing the test wherever the
                // callback runs.
                throw new AssertionError("login refused: " + error.getCode());
            }
        };
        // Login starts before the host is built; its reply is delivered while await idles the
        // looper.
        AuthManager.getInstance().login("ana@club.example", "ana12345", listener);
        BaseScreensTest.Host host = Robolectric.buildActivity(BaseScreensTest.Host.class).setup().get();
        await(() -> loggedIn[0]);
        // Removed so that later logins in the same run do not call into this listener.
        AuthManager.getInstance().removeLoginListener(listener);
        host.replaceFragment(screen, R.id.container, "screen");
        // Lets the committed replace run, so the screen exists before the caller looks at it.
        idle();
        return host;
    }

    /** Runs the main looper (and its frames) until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that already holds costs no idle. Each failed
        // check advances the looper clock by 20 ms and sleeps 10 ms of real time, against a 10 s
        // wall-clock deadline.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        // Advances the paused main looper's clock by 20 ms and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The text of the latest snackbar shown in the host, once one shows, or null. */
    public static String snackbar(BaseScreensTest.Host host) {
        return snackbar(host.getWindow().getDecorView());
    }

    /**
     * The text of the latest snackbar in the window of this view, or null when none shows within
     * 250 steps of the main looper (5 s of its clock). Material's SnackbarManager is one for the
     * whole run: a snackbar that an earlier test left current is dismissed first, so a new one
     * shows some frames later.
     */
    public static String snackbar(View view) {
        String text = snackbarText(view.getRootView());
        for (int step = 0; text == null && step < 250; step++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            text = snackbarText(view.getRootView());
        }
        return text;
    }

    private static String snackbarText(View view) {
        // Walks the tree depth first, and a match found later in child order replaces an earlier
        // one. With two snackbar texts present, the last one in the tree is returned.
        String text = view.getId() == com.google.android.material.R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = snackbarText(((ViewGroup) view).getChildAt(i));
            text = inner != null ? inner : text;
        }
        return text;
    }

    public static Fragment top(BaseScreensTest.Host host) {
        // The fragment now in the host's container, whichever screen was put there last.
        return host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static void click(View view) {
        view.performClick();
        // One idle step after the click lets posted work run; callers that need more wait with
        // await.
        idle();
    }
}
