/*
 * Robolectric tests of the app's manager singletons against a stub server. The session, config,
 * password recovery, push token, notifications and logout are each tested. The static helpers
 * (await, login, goOffline, data) drive the main looper until asynchronous callbacks arrive, point
 * the app at a port with no listener, and read the server's stored data through reflection. A
 * fresh stub server is started for each test.
 */
package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.ConfigCallback;
import app.callbacks.NotificationListCallback;
import app.callbacks.StringResponseCallback;
import app.callbacks.StringResponseListener;
import app.subscriber.GridRepository;
import errors.AppError;
import preferences.PreferencesDataSource;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.config.AppConfig;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** The managers' jobs against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    /**
     * A per-test rule, unlike the calendar tests' ClassRule, so each test starts from the server's
     * initial data.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Runs the main looper until done holds. */
    public static void await(BooleanSupplier done) {
        // Fails after 10 seconds. The condition is checked before idling, so a condition that
        // already holds returns at once, and idle() runs only the messages already due.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Null on success, else the login error. */
    public static AppError login(String user, String password) {
        // A one-element array lets the anonymous listener record its result; "ok" marks success
        // and an AppError marks failure.
        Object[] outcome = new Object[1];
        AuthManager.getInstance().login(user, password, new AuthManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                outcome[0] = "ok";
            }

            @Override
            public void onLoginError(AppError error) {
                outcome[0] = error;
            }
        });
        await(() -> outcome[0] != null);
        return outcome[0] instanceof AppError ? (AppError) outcome[0] : null;
    }

    public static void login() {
        assertEquals(null, login("ana@club.example", "ana12345"));
    }

    /** Points the app at a port where nothing listens. */
    public static void goOffline() throws Exception {
        // Port 0 makes the system choose a free port, and the socket closes when the try block
        // ends, leaving that port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("grid.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    /** The stub server's data as it holds it now. */
    public static JsonObject data(StubServer server) {
        try {
            // Reads the server's private data field by reflection; if the field is renamed, the
            // test fails with an AssertionError.
            Field data = StubServer.class.getDeclaredField("data");
            data.setAccessible(true);
            return (JsonObject) data.get(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private JsonObject ana() {
        // The first entry of the server's users array, the account that login() signs in.
        return data(server.server()).getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void loginSavesTheSessionAndAWrongPasswordIsRefused() {
        login();
        assertEquals(AuthManager.getInstance().getHash(), PreferencesDataSource.getInstance().getHash());
        assertFalse(AuthManager.getInstance().isLoginRequired());
        assertEquals("ana@club.example", PreferencesDataSource.getInstance().getUsername());

        // A wrong password gives error code 1, brings back the login requirement and empties the
        // saved hash.
        assertEquals(1, login("ana@club.example", "wrong").getCode());
        assertTrue(AuthManager.getInstance().isLoginRequired());
        assertEquals("", PreferencesDataSource.getInstance().getHash());
    }

    private AppConfig config() {
        AppConfig[] loaded = new AppConfig[1];
        // Setting the listener makes the config load, and the method waits for the first config
        // delivered.
        ConfigManager.getInstance().setConfigListener(new ConfigCallback() {
            @Override
            public void onError(AppError error) {
            }

            @Override
            public void onConfigLoaded(AppConfig config) {
                loaded[0] = config;
            }
        });
        await(() -> loaded[0] != null);
        return loaded[0];
    }

    @Test
    public void configComesFromTheServerElseTheSavedCopyElseTheBundledFile() throws Exception {
        login();
        assertEquals("351910000000", config().getGridConfig().getWhatsappNumber());
        // Waits until the server's config has been written to preferences, because the offline
        // step below depends on that saved copy.
        await(() -> !PreferencesDataSource.getInstance().getGridConfiguration().isEmpty());

        goOffline();
        // With the server unreachable, the saved copy is delivered, and its mustUpdate flag is
        // false.
        AppConfig saved = config();
        assertEquals("351910000000", saved.getGridConfig().getWhatsappNumber());
        assertFalse(saved.getMustUpdate());

        PreferencesDataSource.getInstance().saveGridConfiguration("");
        // With no server and an empty saved copy, the config falls back to the bundled file, whose
        // number is empty but whose menu items are present.
        AppConfig bundled = config();
        assertEquals("", bundled.getGridConfig().getWhatsappNumber());
        assertNotNull(bundled.getGridConfig().getMoreOptions().getItems());
        assertEquals(bundled.getGridConfig(), ConfigManager.getInstance().getGridConfig());
    }

    @Test
    public void aListenerClearedWhileTheConfigIsOnItsWayHearsNothing() throws Exception {
        login();
        // Pending work from the login runs first, so the loop below waits only for the config's
        // own answer.
        shadowOf(Looper.getMainLooper()).idle();
        List<AppConfig> loaded = new ArrayList<>();
        ConfigManager.getInstance().setConfigListener(new ConfigCallback() {
            @Override
            public void onError(AppError error) {
            }

            @Override
            public void onConfigLoaded(AppConfig config) {
                loaded.add(config);
            }
        });
        // Sleeps in 5 ms steps, for at most 2000 steps or about 10 seconds, until a message is
        // pending on the main looper; the listener is then cleared before that message runs.
        for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(5);
        }
        ConfigManager.getInstance().clearListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void passwordRecoveryMailsTheUserAndRefusesAnUnknownAddress() {
        List<Object> outcomes = new ArrayList<>();
        AuthManager.LogoutListener listener = new AuthManager.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                outcomes.add("sent");
            }

            @Override
            public void onLogoutError(AppError error) {
                outcomes.add(error.getCode());
            }
        };
        AuthManager.getInstance().requestPasswordRecovery("ana@club.example", listener);
        await(() -> outcomes.size() == 1);
        assertEquals("sent", outcomes.get(0));
        // The stub server records the mail, and its first line is the user's address.
        assertTrue(server.server().mails.get(0).startsWith("ana@club.example\n"));

        AuthManager.getInstance().requestPasswordRecovery("nobody@club.example", listener);
        await(() -> outcomes.size() == 2);
        // An unknown address gives error code 4.
        assertEquals(4, outcomes.get(1));
        // The listener is removed so it does not carry over into other tests.
        AuthManager.getInstance().removeLogoutListener(listener);
    }

    @Test
    public void pushTokenIsSentOrKeptUntilTheNextLogin() throws Exception {
        login();
        AuthManager.getInstance().setFirebaseTokenId("token-1");
        // While the user is signed in, the token reaches the server's user record.
        await(() -> ana().has("pushToken") && ana().get("pushToken").getAsString().equals("token-1"));

        AuthManager.getInstance().logout();
        AuthManager.getInstance().setFirebaseTokenId("token-2");
        await(() -> PreferencesDataSource.getInstance().getFirebaseTokenId().equals("token-2"));
        // After logout the new token is only kept locally; the pause gives any send time to happen
        // before the server's value is checked.
        Thread.sleep(200);
        assertEquals("token-1", ana().get("pushToken").getAsString());
        login();
        // The next login sends the kept token.
        await(() -> ana().get("pushToken").getAsString().equals("token-2"));
    }

    @Test
    public void notificationsListWithTheCachedCopyOffline() throws Exception {
        login();
        List<Object> lists = new ArrayList<>();
        NotificationListCallback listener = new NotificationListCallback() {
            @Override
            public void onSuccess(List<Notification> data) {
                lists.add(data);
            }

            @Override
            public void onError(AppError error) {
                lists.add(error.getCode());
            }
        };
        NotificationsManager manager = NotificationsManager.getInstance();
        // The same listener is passed again with 2 at the end of the test, pairing this call.
        manager.updateNotificationListener(1, listener);
        manager.refresh();
        await(() -> lists.size() == 1);
        // The first refresh lists three notifications, two of them unread.
        assertEquals(3, ((List<?>) lists.get(0)).size());
        assertEquals(2, manager.getUnreadCount());

        manager.refreshChatCount();
        await(() -> manager.getChatCount() == 2);

        goOffline();
        manager.refresh();
        await(() -> lists.size() == 2);
        // Offline, the refresh still calls onSuccess with the three cached notifications instead
        // of an error code.
        assertEquals(3, ((List<?>) lists.get(1)).size());
        manager.updateNotificationListener(2, listener);
    }

    @Test
    public void readingAndDeletingLowerTheUnreadCountOnceWhateverTheListeners() throws Exception {
        login();
        NotificationsManager manager = NotificationsManager.getInstance();
        manager.refresh();
        await(() -> manager.getUnreadCount() == 2);
        Thread.sleep(300); // the first instance's own fetch may still be under way
        List<String> outcomes = new ArrayList<>();
        StringResponseListener read = new StringResponseListener() {
            @Override
            public void onResponse(BaseResponse response, String id) {
                outcomes.add("read " + id);
            }

            @Override
            public void onFailed(AppError error, String id) {
                outcomes.add("not read " + id);
            }
        };
        StringResponseListener otherRead = new StringResponseListener() {
            @Override
            public void onResponse(BaseResponse response, String id) {
                outcomes.add("read " + id);
            }

            @Override
            public void onFailed(AppError error, String id) {
            }
        };
        StringResponseCallback deleted = new StringResponseCallback() {
            @Override
            public void onFailure(BaseResponse response, String id) {
                outcomes.add("deleted " + id);
            }

            @Override
            public void onError(AppError error, String id) {
                outcomes.add("not deleted " + id + " " + error.getCode());
            }
        };
        manager.updateMessageListener(1, read);
        // Both message listeners record a line for the same read, so two outcomes are awaited; the
        // unread count still falls only once, from 2 to 1.
        manager.updateMessageListener(1, otherRead);
        manager.updateResponseListener(1, deleted);

        manager.markAsRead("n2");
        await(() -> outcomes.size() == 2);
        assertEquals("read n2", outcomes.get(0));
        assertEquals(1, manager.getUnreadCount());
        // On the server, the second notification is now marked read.
        assertTrue(ana().getAsJsonArray("notifications").get(1).getAsJsonObject().get("read").getAsBoolean());

        manager.deleteNotification("n3", false);
        // A successful delete comes back through the callback's onFailure, which this test records
        // as deleted.
        await(() -> outcomes.size() == 3);
        assertEquals("deleted n3", outcomes.get(2));
        // n3 was the last unread notification, so the count drops to 0 and the server keeps two
        // notifications.
        assertEquals(0, manager.getUnreadCount());
        assertEquals(2, ana().getAsJsonArray("notifications").size());

        manager.deleteNotification("n3", false);
        await(() -> outcomes.size() == 4);
        // Deleting the same id again gives error code 4.
        assertEquals("not deleted n3 4", outcomes.get(3));

        // Calls markAllRead on the repository directly and blocks for its result.
        assertTrue(GridRepository.getInstance().markAllRead().blockingGet());
        assertTrue(ana().getAsJsonArray("notifications").get(0).getAsJsonObject().get("read").getAsBoolean());
        // Passing 2 for each listener pairs the calls made with 1 above.
        manager.updateMessageListener(2, read);
        manager.updateMessageListener(2, otherRead);
        manager.updateResponseListener(2, deleted);
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHere() throws Exception {
        login();
        String hash = AuthManager.getInstance().getHash();
        goOffline();
        AuthManager.getInstance().logoutFromServer();
        Thread.sleep(300);
        // A server logout that cannot reach the server leaves the session in place.
        assertFalse(AuthManager.getInstance().isLoginRequired());

        System.setProperty("grid.server", server.server().url());
        AuthManager.getInstance().logoutFromServer();
        // Once the server logout succeeds, the app starts an activity, which Robolectric records
        // on the application.
        await(() -> shadowOf(App.getInstance()).getNextStartedActivity() != null);
        assertTrue(AuthManager.getInstance().isLoginRequired());
        assertEquals("", PreferencesDataSource.getInstance().getHash());
        // After that logout, an authenticated call fails with exactly one error.
        assertTrue(GridRepository.getInstance().markAllRead().test().await().errors().size() == 1);

        login();
        AuthManager.getInstance().logout();
        assertTrue(AuthManager.getInstance().isLoginRequired());
        // A local logout also clears the saved username.
        assertEquals("", PreferencesDataSource.getInstance().getUsername());
    }
}
