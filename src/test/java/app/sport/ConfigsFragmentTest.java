/*
 * Checks ConfigsFragment's notification switches against the stub server: they show the profile's
 * flags, a turned switch is saved to the server, and a profile reloaded from the server updates a
 * switch without sending it back. It reuses NotificationFragmentTest's open, user and close, so
 * the screen lives in the same host activity and is torn down the same way.
 */
package app.sport;

import static app.manager.ManagersTest.await;
import static app.manager.ManagersTest.login;
import static app.notifications.NotificationFragmentTest.open;
import static app.notifications.NotificationFragmentTest.user;
import static classes.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.ProfileFieldCallback;
import app.notifications.NotificationFragmentTest;
import app.subscriber.GridRepository;
import errors.AppError;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.matosinhosport.R;
import stubserver.StubServerRule;

/** The notification settings against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ConfigsFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @After
    public void close() {
        // close works on NotificationFragmentTest's static controller, so a throwaway instance is
        // enough to end the screen that open showed.
        new NotificationFragmentTest().close();
    }

    @Test
    public void switchesShowTheProfileAndATurnIsSavedButALoadIsNotSentBack() throws Exception {
        login();
        ConfigsFragment screen = open(ConfigsFragment.newInstance());
        SwitchCompat first = screen.getView().findViewById(R.id.profile_notification_1);
        SwitchCompat third = screen.getView().findViewById(R.id.profile_notification_3);
        // The first switch turns on only once the profile has loaded, so waiting on it also means
        // the third switch already shows the loaded value.
        await(first::isChecked);
        assertEquals(false, third.isChecked());

        third.performClick();
        // Both the snackbar and the server's notificacao3 flag are checked straight after the
        // click, without a wait.
        assertEquals("Alterações guardadas", snackbar(screen.requireView()));
        JsonObject profile = user(server.server(), 0).getAsJsonObject("profile");
        assertTrue(profile.get("notificacao3").getAsBoolean());

        List<String> sent = new ArrayList<>();
        ProfileFieldCallback<Object> fields = new ProfileFieldCallback<Object>() {
            @Override
            public void onFieldUpdated(Object data, ProfileFieldWrapper wrapper) {
                sent.add(wrapper.getApiMethod());
            }

            @Override
            public void onFieldError(AppError error, ProfileFieldWrapper wrapper) {
                sent.add(wrapper.getApiMethod());
            }
        };
        // Records the API method of every profile field update or error, to show whether the
        // reload below causes a save.
        GridRepository.getInstance().addProfileFieldListener(1, fields);
        // Changes the live server object directly, then reloads the profile, so the first switch
        // should turn off.
        profile.addProperty("notificacao1", false);
        GridRepository.getInstance().refreshProfile();
        await(() -> !first.isChecked());
        // Waits in real time and then on the looper, so that any save the switch change might
        // start would have reached the recorder before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, sent.size());
        GridRepository.getInstance().addProfileFieldListener(2, fields);
    }
}
