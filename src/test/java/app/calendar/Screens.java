/*
 * Helpers shared by the calendar tests. signIn runs before each test and waits for a new session
 * hash. show and shown put fragments on a fresh host activity and wait for them. Every wait goes
 * through waitFor, which keeps the main looper running while background work posts results to it.
 */
package app.calendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import app.manager.AuthManager;
import base.BaseScreensTest;
import pt.fenbevio.matosinhosport.R;

/** Helpers for the calendar screens' tests: a signed-in user, a host activity, waiting. */
final class Screens {

    private Screens() {
    }

    /** Signs Ana in at the current stub server, through AuthManager. */
    static void signIn() {
        // The hash from before the call is kept so that an existing session from an earlier test
        // cannot satisfy the wait.
        String old = AuthManager.getInstance().getHash();
        // Both listener methods are empty, so a refused login shows up only as waitFor timing out.
        AuthManager.getInstance().login("ana@club.example", "ana12345", new AuthManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginError(errors.AppError error) {
            }
        });
        waitFor(() -> AuthManager.getInstance().getHash() != null && !Objects.equals(old, AuthManager.getInstance().getHash()));
    }

    /** Runs the main looper until the condition holds (background work may post to it). */
    static void waitFor(BooleanSupplier condition) {
        // Every wait fails after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Advancing the clock lets delayed messages run too (Picasso batches its results).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so the condition always gets one
            // more try before failing.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The real sleep gives background threads wall-clock time to reach the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A host activity showing the fragment in its container. */
    static BaseScreensTest.Host show(Fragment fragment) {
        BaseScreensTest.Host host = Robolectric.buildActivity(BaseScreensTest.Host.class).setup().get();
        // commitNow adds the fragment at once, so its view exists when the host is returned.
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        return host;
    }

    /** The fragment added under that tag, once it is there. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(BaseScreensTest.Host host, String tag) {
        // Waits until the fragment is both added and has a view, because callers go straight on to
        // getView.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null
                && host.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) host.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
