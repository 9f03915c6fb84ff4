/*
 * Checks the push messaging service end to end. A new device token is sent to the stub server.
 * Incoming data messages become system notifications whose taps open the main screen with an
 * immutable PendingIntent. Each message raises the unread or chat count held by
 * NotificationsManager. The counts are loaded from the server first, so the final checks compare
 * against known starting values.
 */
package pt.fenbevio.grid.services;

import static app.manager.ManagersTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.manager.ManagersTest;
import app.manager.NotificationsManager;
import pt.fenbevio.grid.ui.MainActivity;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** Push: the device token goes to the server; messages become notifications and counts. */
@RunWith(RobolectricTestRunner.class)
public class GridFirebaseMessagingServiceTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Builds a data message from alternating keys and values, so an odd number of arguments
     * overruns the array. The service reads its fields only from this data map.
     */
    private static RemoteMessage message(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage.Builder("club@fcm.example").setData(data).build();
    }

    private static Intent tapOf(Notification notification) {
        PendingIntent tap = notification.contentIntent;
        // Fails the test unless the tap intent is immutable, which Android requires of
        // PendingIntents on recent versions.
        assertTrue((shadowOf(tap).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // The shadow keeps the intent the PendingIntent was built from, so its target, action and
        // extras can be checked.
        return shadowOf(tap).getSavedIntent();
    }

    private JsonObject ana() throws ReflectiveOperationException {
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        // Reaches into the server's private data through reflection and returns the first stored
        // user, the one who logged in.
        return ((JsonObject) data.get(server.server())).getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void aNewTokenReachesTheServerAndMessagesAreShownCountedAndOpenTheMainScreen() throws Exception {
        ManagersTest.login();
        GridFirebaseMessagingService service = Robolectric.setupService(GridFirebaseMessagingService.class);
        // Called directly, as Firebase would call it when it issues a token; the upload happens
        // asynchronously, hence the polling below.
        service.onNewToken("device-token-1");
        await(() -> {
            try {
                return ana().has("pushToken") && ana().get("pushToken").getAsString().equals("device-token-1");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });

        NotificationsManager manager = NotificationsManager.getInstance();
        // A value of -1 marks that the badge listener has not been called yet, because a real
        // count is never negative.
        int[] chats = {-1};
        manager.updateBadgeListener(1, count -> chats[0] = count);
        manager.refreshChatCount();
        manager.refresh();
        // Waits for both loads: the chat count has been delivered, and the server's notifications
        // give an unread count of 2.
        await(() -> chats[0] >= 0 && manager.getUnreadCount() == 2);
        // Records the starting chat count so the check at the end does not depend on the server's
        // fixture.
        int chatCount = manager.getChatCount();

        service.onMessageReceived(message("click_action", "notification", "title", "Aula alterada",
                "body", "A aula passou para as 19:00.", "message_timestamp", String.valueOf(System.currentTimeMillis() + 60000)));
        // A chat message from sender 7 with an empty icon, so it has no picture to fetch.
        service.onMessageReceived(message("click_action", "chat_message", "title", "Rui", "body", "Olá!",
                "sender_user_id", "7", "icon", "", "message_timestamp", "2026-12-16T10:00:00"));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // General notifications are posted under id 2000 and chat messages under id 1000, as these
        // lookups show.
        Notification general = shadowOf(notifications).getNotification(2000);
        assertEquals("Aula alterada", shadowOf(general).getContentTitle().toString());
        Intent generalTap = tapOf(general);
        assertEquals(MainActivity.class.getName(), generalTap.getComponent().getClassName());
        assertEquals("notification", generalTap.getAction());

        Notification chat = shadowOf(notifications).getNotification(1000);
        assertEquals("Olá!", shadowOf(chat).getContentText().toString());
        Intent chatTap = tapOf(chat);
        assertEquals("chat_message", chatTap.getAction());
        // The sender's id reaches the main screen as the thread_id extra, which selects the
        // conversation to open.
        assertEquals("7", chatTap.getStringExtra("thread_id"));

        // One general message raises the unread count from 2 to 3; the chat message adds exactly
        // one to the recorded chat count.
        assertEquals(3, manager.getUnreadCount());
        assertEquals(chatCount + 1, manager.getChatCount());
    }
}
