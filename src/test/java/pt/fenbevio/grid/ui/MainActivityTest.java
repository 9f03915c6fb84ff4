/*
 * Drives the main activity, logged in against the stub server. It checks the bottom navigation
 * built from the server's configuration, the toolbar actions and their count badges, the back and
 * up rules, the push intents, and the return to login on a refused session. Before each test, the
 * cached manager singletons are cleared through reflection and the configuration is fetched again,
 * so each activity is built from the server's current data. Tests change that data by editing the
 * server's JSON in place, then fetch again and start a new activity to see the change.
 */
package pt.fenbevio.grid.ui;

import static app.manager.ManagersTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import absences.AbsenceListFragment;
import accesslog.AccessLogFragment;
import activities.ActivitiesFragment;
import app.calendar.SchoolCalendarFragment;
import app.callbacks.ConfigCallback;
import app.manager.ConfigManager;
import app.manager.ManagersTest;
import classes.Screens;
import app.manager.NotificationsManager;
import app.notifications.NotificationFragment;
import app.sport.MoreOptionsFragment;
import app.ui.common.NavMenuBuilder;
import badge.BadgeView;
import base.WebPageFragment;
import classes.ClassesFragment;
import conversations.ConversationFragment;
import errors.AppError;
import preferences.PreferencesDataSource;
import profile.ProfileFragment;
import pt.fenbevio.grid.data.model.config.AppConfig;
import pt.fenbevio.grid.data.model.config.GridConfig;
import pt.fenbevio.grid.ui.login.SplashActivity;
import pt.fenbevio.matosinhosport.R;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** The main screen's jobs, logged in as ana against the stub server, then its rules. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** A fresh start: the managers of an earlier test are dropped; ana logs in, the app fetches its configuration. */
    @Before
    public void logIn() throws ReflectiveOperationException {
        // These managers keep a static instance; clearing it drops the configuration and counts
        // left by an earlier test in the same process.
        for (Class<?> manager : Arrays.asList(ConfigManager.class, NotificationsManager.class)) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        try {
            // Robolectric does not start the manifest's PicassoProvider, which gives Picasso its context.
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
        ManagersTest.login();
        fetchConfig();
    }

    /** What SplashActivity does after the login. */
    private static void fetchConfig() {
        // A one-element array lets the anonymous listener flip a flag that the polling lambda can
        // read.
        boolean[] loaded = {false};
        ConfigManager.getInstance().setConfigListener(new ConfigCallback() {
            @Override
            public void onConfigLoaded(AppConfig config) {
                loaded[0] = true;
            }

            @Override
            public void onError(AppError error) {
                // A failed load aborts the test at once instead of leaving the wait below to time
                // out.
                throw new AssertionError(error);
            }
        });
        await(() -> loaded[0]);
    }

    /** The configuration as the server holds it now. */
    private JsonObject serverConfig() throws ReflectiveOperationException {
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        // Returns the live object held by the server, so changes made to it are what the next
        // fetchConfig receives.
        return ((JsonObject) data.get(server.server())).getAsJsonObject("config").getAsJsonObject("gridConfig");
    }

    private static ActivityController<MainActivity> start(Intent intent) {
        // setup takes the activity through create, start and resume, as a real launch would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Fifty milliseconds of looper time lets posted fragment commits and short delays run
        // before the test checks the screen.
        idle();
        return controller;
    }

    private MainActivity start() {
        return start(MainActivity.createIntent(context)).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Fragment top(MainActivity activity) {
        // The fragment that currently fills the main container, which is the screen the user sees.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<Integer> ids(Menu menu) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) ids.add(menu.getItem(i).getItemId());
        return ids;
    }

    private static Menu navigation(MainActivity activity) {
        return ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
    }

    private static Menu toolbarMenu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void select(MainActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        idle();
    }

    /** The badge shown over a toolbar action, or null while it shows none. */
    private static String badge(MainActivity activity, int action) {
        // The action uses a custom view; its children include the badge, which is hidden while
        // there is nothing to count.
        ViewGroup view = (ViewGroup) toolbarMenu(activity).findItem(action).getActionView();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof BadgeView && child.getVisibility() == View.VISIBLE) return ((TextView) child).getText().toString();
        }
        return null;
    }

    private static String snackbar(MainActivity activity) {
        return Screens.snackbar(activity.getWindow().getDecorView());
    }

    @Test
    public void theNavigationComesFromTheConfigurationAndEachItemOpensItsScreen() throws Exception {
        MainActivity main = start();
        Menu menu = navigation(main);
        // The fixture configuration gives items 1, 3, 9, 4 and 8 in that order, with 1 (the
        // dashboard) opened at start.
        assertEquals(Arrays.asList(1, 3, 9, 4, 8), ids(menu));
        assertEquals("Treino", menu.findItem(3).getTitle().toString());
        assertTrue(top(main) instanceof WebPageFragment);
        assertEquals("dashboard", top(main).getTag());

        select(main, 3);
        assertTrue(top(main) instanceof ClassesFragment);
        assertEquals("TrainingFragment", top(main).getTag());
        select(main, 9);
        assertEquals("booking", top(main).getTag());
        select(main, 4);
        assertTrue(top(main) instanceof ActivitiesFragment);
        select(main, 8);
        assertTrue(top(main) instanceof MoreOptionsFragment);

        // Disables the first four groups and enables three others, so the next build starts from a
        // different set.
        JsonObject config = serverConfig();
        for (String group : Arrays.asList("dashboard", "training", "bookings", "activities")) {
            config.getAsJsonObject(group).addProperty("enabled", false);
        }
        for (String group : Arrays.asList("profile", "schoolCalendar", "accessLog")) {
            config.getAsJsonObject(group).addProperty("enabled", true);
        }
        fetchConfig();
        main = start();
        // With the dashboard, training, bookings and activities off, the items become 5, 6, 7 and
        // 8, and item 5, the profile, is opened first.
        assertEquals(Arrays.asList(5, 6, 7, 8), ids(navigation(main)));
        assertTrue(top(main) instanceof ProfileFragment);
        select(main, 6);
        assertTrue(top(main) instanceof SchoolCalendarFragment);
        select(main, 7);
        assertTrue(top(main) instanceof AccessLogFragment);
    }

    @Test
    public void theToolbarOpensNotificationsAndMessagesAndItsBadgesFollowTheCounts() {
        MainActivity main = start();
        // Waits until both badges show the loaded counts: 2 unread notifications, and the chat
        // count whatever the server returned.
        await(() -> "2".equals(badge(main, R.id.action_notifications))
                && String.valueOf(NotificationsManager.getInstance().getChatCount()).equals(badge(main, R.id.action_msg)));
        int chats = NotificationsManager.getInstance().getChatCount();
        // A positive start makes the later "+1" a real increase rather than a badge appearing from
        // zero.
        assertTrue(chats > 0);

        // One new notification and one new chat message should move the badges to 3 and to one
        // more chat.
        NotificationsManager.getInstance().onNotification(System.currentTimeMillis() + 1000);
        NotificationsManager.getInstance().onChatMessage(System.currentTimeMillis());
        idle();
        assertEquals("3", badge(main, R.id.action_notifications));
        assertEquals(String.valueOf(chats + 1), badge(main, R.id.action_msg));

        // The click goes to the action view itself, because a custom action view handles its own
        // taps.
        toolbarMenu(main).findItem(R.id.action_notifications).getActionView().performClick();
        idle();
        assertTrue(top(main) instanceof NotificationFragment);
        toolbarMenu(main).findItem(R.id.action_msg).getActionView().performClick();
        idle();
        assertEquals("ConversationsListFrag", top(main).getTag());
    }

    @Test
    public void theWhatsappActionOpensTheMessengerOrSaysItCannotAndShowsOnlyWithANumber() throws Exception {
        MainActivity main = start();
        assertTrue(toolbarMenu(main).findItem(R.id.action_whatsapp).isVisible());
        toolbarMenu(main).performIdentifierAction(R.id.action_whatsapp, 0);
        // Robolectric records the intent without resolving it; it must target the messenger
        // package with a link carrying the configured number.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=351910000000", chat.getDataString());

        // From here on, starting an activity that no installed app can handle throws; the activity
        // catches this and shows its error snackbar.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        toolbarMenu(main).performIdentifierAction(R.id.action_whatsapp, 0);
        idle();
        assertEquals(main.getString(R.string.whatsapp_error), snackbar(main));

        // An empty number in the server's configuration; after a new fetch and a new activity, the
        // action is hidden.
        serverConfig().addProperty("whatsappNumber", "");
        fetchConfig();
        assertFalse(toolbarMenu(start()).findItem(R.id.action_whatsapp).isVisible());
    }

    @Test
    public void aConfigurationWithoutItsGridPartShowsTheToolbarWithoutWhatsapp() {
        // Removes the whole gridConfig object from the server's configuration.
        ManagersTest.data(server.server()).getAsJsonObject("config").remove("gridConfig");
        fetchConfig();
        // Waits until the stored configuration has been replaced with the new one, so the activity
        // below is built from it.
        await(() -> !PreferencesDataSource.getInstance().getGridConfiguration().contains("gridConfig"));
        assertFalse(toolbarMenu(start()).findItem(R.id.action_whatsapp).isVisible());
    }

    @Test
    public void backOnTheFirstScreenLeavesOnlyWhenPressedTwiceWithinFiveSeconds() {
        MainActivity main = start();
        // The first press shows the prompt and keeps the activity open.
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.back_again_to_exit), snackbar(main));
        assertFalse(main.isFinishing());
        // After 5.1 seconds the window has passed, so this press only counts as a new first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press comes 4.8 seconds after the previous one, inside the five-second window, so
        // the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A new activity for the second rule: back on a screen opened over the first tab returns
        // to that tab and does not exit.
        MainActivity other = start();
        toolbarMenu(other).findItem(R.id.action_notifications).getActionView().performClick();
        idle();
        other.onBackPressed();
        idle();
        assertEquals("dashboard", top(other).getTag());
        assertFalse(other.isFinishing());
    }

    /** The tab as it was opened: its title, the navigation, no up arrow. */
    private static void assertMoreTabShows(MainActivity main) {
        assertTrue(top(main) instanceof MoreOptionsFragment);
        assertEquals(main.getString(R.string.title_more), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation).getVisibility());
        // The up arrow is shown only when DISPLAY_HOME_AS_UP is set, so zero here means it is
        // hidden.
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertFalse(main.isFinishing());
    }

    /** Taps the Mais tab's option at the given row. */
    private static void openFromMore(MainActivity main, int row) {
        select(main, 8);
        RecyclerView list = main.findViewById(R.id.options_list);
        // The options list fills asynchronously; waiting until it has more than row children
        // avoids clicking a row that does not exist yet.
        await(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        idle();
    }

    @Test
    public void backFromAScreenShownOverATabShowsTheTabAsItWasOpened() {
        MainActivity main = start();
        select(main, 8);
        main.findViewById(R.id.profile_header).performClick();
        idle();
        assertTrue(top(main) instanceof ProfileFragment);
        // A screen shown over a tab hides the bottom navigation; back must bring it back together
        // with the tab's title.
        assertEquals(View.GONE, main.findViewById(R.id.navigation).getVisibility());
        main.onBackPressed();
        idle();
        assertMoreTabShows(main);
    }

    @Test
    public void upFromAScreenThatTookTheMoreTabsPlaceReturnsToTheTab() {
        MainActivity main = start();
        // Row 3 of the options list opens the absences list, which replaces the tab's screen.
        openFromMore(main, 3);
        assertTrue(top(main) instanceof AbsenceListFragment);
        // Simulates a tap on the up arrow, which reaches the activity as the home menu item.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        assertMoreTabShows(main);
    }

    @Test
    public void aTabChosenOverAScreenOpenedFromMoreStartsAfreshAndBackOnlyAsksToPressAgain() {
        MainActivity main = start();
        // Row 7 of the options list opens the school calendar.
        openFromMore(main, 7);
        assertTrue(top(main) instanceof SchoolCalendarFragment);
        select(main, 1);
        main.onBackPressed();
        idle();
        assertEquals("dashboard", top(main).getTag());
        // Only one fragment remains, so picking a tab cleared the screens stacked above the one
        // shown before.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertEquals(main.getString(R.string.back_again_to_exit), snackbar(main));
    }

    @Test
    public void notificationAndChatIntentsOpenTheirScreensOnceEvenWhenRecreated() {
        ActivityController<MainActivity> controller = start(new Intent(context, MainActivity.class).setAction("notification"));
        assertTrue(top(controller.get()) instanceof NotificationFragment);
        // Recreating the activity delivers the same intent again; the single back stack entry
        // shows the screen was not opened twice.
        controller.recreate();
        idle();
        assertTrue(top(controller.get()) instanceof NotificationFragment);
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());

        // The sender id in the new intent becomes the conversation's thread_id argument.
        controller.newIntent(new Intent(context, MainActivity.class).setAction("chat_message").putExtra("sender_user_id", "1"));
        await(() -> top(controller.get()) instanceof ConversationFragment);
        assertEquals("1", top(controller.get()).requireArguments().getString("thread_id"));

        MainActivity fromSplash = start(MainActivity.createChatIntent(context, "2")).get();
        await(() -> top(fromSplash) instanceof ConversationFragment);
        assertEquals("2", top(fromSplash).requireArguments().getString("thread_id"));
        // After the intent has been handled, its action is cleared, so a later recreation finds no
        // action to act on.
        assertNull(fromSplash.getIntent().getAction());
    }

    @Test
    public void aSessionTheServerRefusesBringsTheLoginFormBack() throws Exception {
        MainActivity main = start();
        Field sessions = StubServer.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        ((java.util.Map<?, ?>) sessions.get(server.server())).clear();
        toolbarMenu(main).findItem(R.id.action_notifications).getActionView().performClick();
        Intent[] next = new Intent[1];
        // The refusal is handled asynchronously; the assignment inside the condition keeps the
        // started intent for the checks below.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        // The login screen is started with redirect_reason 2, as this check requires.
        assertEquals(2, next[0].getIntExtra("redirect_reason", 0));
    }

    @Test
    public void theMenuTakesTheEnabledGroupsInOrderUpToFiveWithTheirOwnTitlesWhenUnlabelled() {
        // A PopupMenu gives a plain Menu to build into, with no activity needed.
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        String all = "{\"dashboard\":{\"enabled\":true},\"training\":{\"enabled\":true},\"bookings\":{\"enabled\":true},"
                + "\"chat\":{\"enabled\":true},\"activities\":{\"enabled\":true},\"profile\":{\"enabled\":true,\"label\":\"Eu\"},"
                + "\"schoolCalendar\":{\"enabled\":true},\"accessLog\":{\"enabled\":true},\"moreOptions\":{\"enabled\":true}}";
        NavMenuBuilder.buildMenu(menu, new Gson().fromJson(all, GridConfig.class));
        // With every group enabled, the result is the first five in configuration order: 1, 3, 9,
        // 4 and 5. The chat group, though enabled, yields no item, and the rest are dropped.
        assertEquals(Arrays.asList(1, 3, 9, 4, 5), ids(menu));
        // An item without a label takes its built-in title; the profile's "Eu" label replaces its
        // title.
        assertEquals(context.getString(R.string.title_home), menu.findItem(1).getTitle().toString());
        assertEquals("Eu", menu.findItem(5).getTitle().toString());

        menu.clear();
        String some = "{\"dashboard\":{\"enabled\":false},\"training\":{\"enabled\":true,\"label\":\"Treino\"},"
                + "\"chat\":{\"enabled\":true},\"accessLog\":{\"enabled\":true},\"moreOptions\":{\"enabled\":true}}";
        NavMenuBuilder.buildMenu(menu, new Gson().fromJson(some, GridConfig.class));
        // With the dashboard off and only training, chat, access log and more options on, the
        // items are 3, 7 and 8, and the last takes its built-in title.
        assertEquals(Arrays.asList(3, 7, 8), ids(menu));
        assertEquals(context.getString(R.string.title_more), menu.findItem(8).getTitle().toString());
    }
}
