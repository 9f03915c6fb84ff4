/*
 * Robolectric tests of HandlerContext, a coroutine dispatcher over an Android Handler. They check
 * that dispatch posts the block to the handler's looper instead of running it inline. They also
 * check that only the immediate variant skips dispatch when the caller is already on that
 * variant's looper.
 */
package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerDispatcherTest {

    @Test
    public void dispatchPostsTheBlockToTheHandler() {
        HandlerContext dispatcher = new HandlerContext(new Handler(Looper.getMainLooper()), "main");
        List<String> ran = new ArrayList<>();

        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> ran.add("block"));
        // Nothing has run yet, because dispatch only posted the block.
        assertTrue(ran.isEmpty());

        // Running the main looper executes the posted block.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("block"), ran);
    }

    @Test
    public void onlyTheImmediateTwinSkipsDispatchOnItsOwnLooper() {
        HandlerContext onMain = new HandlerContext(new Handler(Looper.getMainLooper()), null);
        HandlerThread thread = new HandlerThread("other");
        thread.start();
        // A second dispatcher on a looper that belongs to a started HandlerThread.
        HandlerContext onOther = new HandlerContext(new Handler(thread.getLooper()), null);

        assertTrue(onMain.isDispatchNeeded(EmptyCoroutineContext.INSTANCE));
        // The test runs on the main looper, so the immediate variant on that looper needs no
        // dispatch.
        assertFalse(onMain.getImmediate().isDispatchNeeded(EmptyCoroutineContext.INSTANCE));
        // The immediate variant of a dispatcher on another looper still needs dispatch from here.
        assertTrue(onOther.getImmediate().isDispatchNeeded(EmptyCoroutineContext.INSTANCE));
        // A dispatcher and its immediate variant compare as equal.
        assertEquals(onMain, onMain.getImmediate());
        thread.quit();
    }
}
