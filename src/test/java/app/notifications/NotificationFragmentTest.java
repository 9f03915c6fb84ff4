/*
 * Drives NotificationFragment inside a test host activity against a stub server, checking the
 * list, read marking, swipe-to-delete with undo, the hosting NotificationsActivity and the
 * visible-row listener. The static helpers open, find, text and user are shared with other screen
 * tests. open shows a fragment and keeps its activity controller in a static field, which close
 * tears down after each test. Server-side assertions read the stub server's private data object by
 * reflection. Waits go through ManagersTest.await, while Robolectric's main looper is advanced by
 * hand so that delayed work runs.
 */
package app.notifications;

import static app.manager.ManagersTest.await;
import static app.manager.ManagersTest.login;
import static classes.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.manager.AuthManager;
import app.manager.NotificationsManager;
import base.BaseScreensTest;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.ui.NotificationsActivity;
import pt.fenbevio.matosinhosport.R;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** The notification list against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Static so that other test classes which call open can end the same activity through close.
     * Only one screen is tracked at a time, so a second open before close loses the first
     * controller.
     */
    private static ActivityController<BaseScreensTest.Host> shown;

    /** Shows the screen in a host activity, as the app's screens are shown. */
    public static <T extends Fragment> T open(T screen) {
        // setSingletonInstance throws IllegalStateException once a singleton exists, and the
        // singleton outlives a single test, so every call after the first lands in the catch.
        try {
            // Robolectric does not start the manifest's PicassoProvider, which gives Picasso its context.
            Picasso.setSingletonInstance(new Picasso.Builder(App.getContext()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
        // setup takes the host through create, start and resume and makes it visible, so the
        // fragment added next joins a resumed activity.
        shown = Robolectric.buildActivity(BaseScreensTest.Host.class).setup();
        BaseScreensTest.Host host = shown.get();
        host.replaceFragment(screen, R.id.container, "screen");
        // Runs the replace transaction now rather than on a later looper pass, so the returned
        // fragment already has its view.
        host.getSupportFragmentManager().executePendingTransactions();
        return screen;
    }

    /** Ends the screen shown, so that it leaves the managers' listeners. */
    @After
    public void close() {
        // Steps the lifecycle down in order to destroy. Nulling the field makes a second close, or
        // a close with no screen opened, do nothing.
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    /** The first shown view under root that passes the test, else null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        // A depth-first, pre-order search in which the root is tried before its children. Only
        // views whose isShown is true count, which also rules out anything under a hidden parent.
        if (type.isInstance(root) && root.isShown() && test.test(type.cast(root))) return type.cast(root);
        // The loop condition tests for ViewGroup on each pass, so a leaf view runs no iterations
        // and falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, test);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown text view that reads text (a message of the snackbar, say), else null. */
    public static TextView text(Fragment screen, String text) {
        // Searches from the window's decor view rather than the fragment's view, so it also finds
        // text in a snackbar drawn outside the fragment.
        return find(screen.requireActivity().getWindow().getDecorView(), TextView.class, v -> text.equals(v.getText().toString()));
    }

    /** The user as the server holds it now. */
    public static JsonObject user(StubServer server, int index) {
        try {
            // StubServer keeps its state in a private JsonObject field named data, holding a users
            // array. The object returned is the live one, so a caller can also change it, as
            // ConfigsFragmentTest does.
            Field data = StubServer.class.getDeclaredField("data");
            data.setAccessible(true);
            return ((JsonObject) data.get(server)).getAsJsonArray("users").get(index).getAsJsonObject();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field turns into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private boolean read(int index) {
        // Reads the read flag of the first user's notification at index as the server holds it,
        // not as the row on screen shows it.
        return user(server.server(), 0).getAsJsonArray("notifications").get(index).getAsJsonObject().get("read").getAsBoolean();
    }

    private static TextView title(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.notification_title);
    }

    private static RecyclerView listOf(NotificationFragment screen, int rows) {
        RecyclerView list = screen.getView().findViewById(R.id.notifications_list);
        // Waits for both the row count and a bound view holder for the last row, because
        // findViewHolderForAdapterPosition returns null until that row has been laid out.
        await(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
        return list;
    }

    @Test
    public void listShowsTheNotificationsUnreadInBoldAndAnErrorState() {
        login();
        NotificationFragment screen = open(NotificationFragment.newInstance());
        RecyclerView list = listOf(screen, 3);
        assertEquals("Aula alterada", title(list, 1).getText().toString());
        assertEquals(Typeface.BOLD, title(list, 1).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, title(list, 0).getTypeface().getStyle());
        assertEquals("Notificações", screen.requireActivity().getTitle().toString());

        // Logging out and then refreshing makes the next load fail, so the screen is expected to
        // show its error message and hide the list.
        AuthManager.getInstance().logout();
        NotificationsManager.getInstance().refresh();
        await(() -> text(screen, "Ocorreu um erro. Tente novamente.") != null);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void seenNotificationsAreMarkedReadAndTheBadgeCountFollows() {
        login();
        List<Integer> badge = new ArrayList<>();
        UnreadCountListener badgeView = (count, pushed) -> badge.add(count);
        // Registers a recording listener before the screen opens, so every count change the screen
        // causes is captured.
        NotificationsManager.getInstance().updateCountListener(1, badgeView);
        NotificationFragment screen = open(NotificationFragment.newInstance());
        RecyclerView list = listOf(screen, 3);

        // Moves the main looper's clock forward six seconds so that delayed work posted by the
        // screen runs. The server update then arrives asynchronously, hence the await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        await(() -> read(1) && read(2) && NotificationsManager.getInstance().getUnreadCount() == 0);
        // Only the most recent count is checked, since the list also holds the counts reported
        // along the way.
        assertEquals(0, (int) badge.get(badge.size() - 1));
        // The rows seen show as read at once.
        await(() -> title(list, 1).getTypeface().getStyle() == Typeface.NORMAL);
        NotificationsManager.getInstance().updateCountListener(2, badgeView);
    }

    @Test
    public void aSwipedNotificationIsDeletedOnTheServerOnceTheUndoHasGone() {
        // Logs in as the second server user, who holds a single notification, so one delete
        // empties the list.
        login("rui@club.example", "rui12345");
        NotificationFragment screen = open(NotificationFragment.newInstance());
        RecyclerView list = listOf(screen, 1);
        await(() -> NotificationsManager.getInstance().getUnreadCount() == 1);

        // Calls the swipe callback directly instead of performing a gesture. The row leaves the
        // adapter at once, while the server still holds the notification until the undo snackbar
        // has gone.
        screen.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Notificação apagada", snackbar(screen.requireView()));
        assertNotNull(text(screen, "Sem resultados"));
        // Four seconds of looper time lets the snackbar time out. The await then expects the
        // server array to be empty and the unread count to be zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> user(server.server(), 1).getAsJsonArray("notifications").size() == 0
                && NotificationsManager.getInstance().getUnreadCount() == 0);
    }

    @Test
    public void aRowSwipedWhileTheLastUndoShowsLetsTheLastDeletionGoToo() {
        login();
        NotificationFragment screen = open(NotificationFragment.newInstance());
        // The first swipe removes the third row and shows an undo. The second swipe, on one of the
        // two rows left, comes while that undo still shows.
        screen.onSwiped(listOf(screen, 3).findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT, 2);
        shadowOf(Looper.getMainLooper()).idle();
        screen.onSwiped(listOf(screen, 2).findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // One notification left of three on the server means both deletions were sent, including
        // the one whose undo was pushed aside by the second snackbar.
        await(() -> user(server.server(), 0).getAsJsonArray("notifications").size() == 1);
    }

    @Test
    public void undoKeepsTheNotificationInItsPlaceAndOnTheServer() throws Exception {
        login();
        NotificationFragment screen = open(NotificationFragment.newInstance());
        RecyclerView list = listOf(screen, 3);

        screen.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notificação apagada", snackbar(screen.requireView()));
        // Undo is clicked through the snackbar's action text, which is found anywhere in the
        // window.
        text(screen, "Anular").performClick();
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Aula alterada", title(list, 1).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A real-time pause gives any stray delete request time to reach the server, so a count of
        // three shows that none was sent, not just that none had arrived yet.
        Thread.sleep(300);
        assertEquals(3, user(server.server(), 0).getAsJsonArray("notifications").size());
        // After the timeout the snackbar and its action are no longer shown.
        assertNull(text(screen, "Anular"));
    }

    @Test
    public void notificationsActivityShowsItsToolbarAndItsButtonsMessage() {
        // Builds NotificationsActivity on its own, without a login, only to check its toolbar and
        // its floating button.
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // The toolbar found by its title must be the very view with the id toolbar.
        assertEquals(activity.findViewById(R.id.toolbar), find(activity.getWindow().getDecorView(), Toolbar.class,
                bar -> bar.getTitle().toString().equals("Clube")));

        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Replace with your own action", snackbar(activity.getWindow().getDecorView()));
    }

    @Test
    public void onlyRowsComingIntoViewAreReportedSeenAndLeavingOnesHidden() {
        // The anonymous layout manager returns the two cells of range as the first and last
        // visible positions, so each onScrolled call sees whatever the test last wrote there.
        int[] range = {0, 2};
        LinearLayoutManager layout = new LinearLayoutManager(App.getContext()) {
            @Override
            public int findFirstVisibleItemPosition() {
                return range[0];
            }

            @Override
            public int findLastVisibleItemPosition() {
                return range[1];
            }
        };
        List<String> seen = new ArrayList<>();
        VisibleItemScrollListener listener = new VisibleItemScrollListener(layout, new VisibleItemScrollListener.VisibilityListener() {
            @Override
            public void onItemVisible(int position) {
                seen.add("+" + position);
            }

            @Override
            public void onItemHidden(int position) {
                seen.add("-" + position);
            }
        });
        // The first call reports rows 0 to 2 as visible. The second, over the same range, must add
        // nothing, because only changes are reported. The RecyclerView argument is null, so the
        // listener is expected to rely on its layout manager alone.
        listener.onScrolled(null, 0, 0);
        listener.onScrolled(null, 0, 0);
        // Moving the range to 1..3 reports 0 hidden and 3 shown. Moving it back to 0..2 reports 0
        // shown and 3 hidden.
        range[0] = 1;
        range[1] = 3;
        listener.onScrolled(null, 0, 10);
        range[0] = 0;
        range[1] = 2;
        listener.onScrolled(null, 0, -10);
        // After clearListener, the wider 0..4 range adds nothing to the expected list.
        listener.clearListener();
        range[1] = 4;
        listener.onScrolled(null, 0, 10);
        assertEquals("[+0, +1, +2, -0, +3, +0, -3]", seen.toString());
    }
}
