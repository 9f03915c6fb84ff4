/*
 * Checks the profile screen against the stub server, with the stub server's user 0 logged in. Each
 * test opens the screen through the notification tests' open helper and waits for the profile to
 * load. It then acts the way a user would, through edit dialogs, the picture chooser or the logout
 * button. Each outcome is checked in three places: the snackbar text, the JSON the server keeps,
 * and the view or local cache.
 */
package profile;

import static app.manager.ManagersTest.await;
import static app.manager.ManagersTest.login;
import static app.notifications.NotificationFragmentTest.find;
import static app.notifications.NotificationFragmentTest.open;
import static app.notifications.NotificationFragmentTest.text;
import static app.notifications.NotificationFragmentTest.user;
import static classes.Screens.snackbar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.manager.AuthManager;
import app.notifications.NotificationFragmentTest;
import app.sync.GridRepository;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.matosinhosport.R;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** The profile screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @After
    public void close() {
        // Reuses NotificationFragmentTest's teardown, because every screen here is opened with
        // that class's open helper.
        new NotificationFragmentTest().close();
    }

    private JsonObject profile() {
        // Reads the server's live JSON for user 0, so edits sent by the screen can be seen without
        // a further request.
        return user(server.server(), 0).getAsJsonObject("profile");
    }

    private ProfileFragment openProfile() {
        // The session must exist before the fragment is created, because the fragment loads the
        // profile as soon as it opens.
        login();
        ProfileFragment screen = open(ProfileFragment.newInstance());
        // The user's name appears only after the profile has loaded, so every test starts from a
        // filled-in screen.
        await(() -> text(screen, "Ana Sousa") != null);
        return screen;
    }

    /** The profile in the local cache (read off the main thread, as Room wants). */
    private static Perfil cached() {
        // join blocks the test thread until the repository call returns, and rethrows any failure
        // wrapped in a CompletionException.
        return CompletableFuture.supplyAsync(GridRepository.getInstance()::getProfile).join();
    }

    /** Types the text in the input dialog that the edit button opens, and presses OK. */
    private static void edit(ProfileFragment screen, int button, String value) {
        screen.getView().findViewById(button).performClick();
        // The click only commits the dialog fragment; idling the main looper runs that commit, so
        // the tag lookup below finds a shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getParentFragmentManager()
                .findFragmentByTag("InputDialogFragment")).getDialog();
        // The predicate accepts every view, so the first EditText in the dialog receives the
        // value.
        find(dialog.getWindow().getDecorView(), EditText.class, v -> true).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheProfileAndSavesAnEditedEmail() {
        ProfileFragment screen = openProfile();
        // A number the screen shows before any edit, which proves the loaded profile is on screen.
        assertNotNull(text(screen, "912345678"));

        edit(screen, R.id.profile_mail_edit, "ana.sousa@club.example");
        assertEquals("Alterações guardadas", snackbar(screen.requireView()));
        // The server's copy changed, so the edit went through a request and did not stay local.
        assertEquals("ana.sousa@club.example", profile().get("email").getAsString());
        // The label on screen shows the new address as well, so the screen updates after a
        // successful save.
        assertEquals("ana.sousa@club.example",
                ((TextView) screen.getView().findViewById(R.id.profile_mail)).getText().toString());
    }

    @Test
    public void aRefusedPhoneIsNeitherSavedNorShown() {
        ProfileFragment screen = openProfile();

        // Text that is not a phone number; the server refuses it.
        edit(screen, R.id.profile_phone_edit, "abc");
        assertEquals("Não foi possível guardar as alterações", snackbar(screen.requireView()));
        // The stored phone is the one from before the edit.
        assertEquals("912345678", profile().get("telemovel").getAsString());
        // The old number is still on screen, so a failed save leaves the view unchanged.
        assertNotNull(text(screen, "912345678"));
    }

    @Test
    public void aChosenPictureIsUploaded() throws Exception {
        ProfileFragment screen = openProfile();
        // Three known bytes in a temporary file, so the upload can be compared byte for byte.
        File picture = File.createTempFile("picture", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        screen.getView().findViewById(R.id.profile_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ((DialogFragment) screen.getParentFragmentManager()
                .findFragmentByTag("OptionsDialogFragment")).getDialog();
        // Row 1, the second option in the list, is the one that starts picking a picture.
        options.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity host = shadowOf(screen.requireActivity());
        // Robolectric records activities started for a result instead of launching them; the next
        // one recorded should be a system chooser.
        ShadowActivity.IntentForResult chooser = host.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Replies to the chooser as if the user had picked the temporary file, through the same
        // path a real result takes.
        host.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals("Alterações guardadas", snackbar(screen.requireView()));
        // The server stores a URL for the picture; reading it back yields exactly the three bytes
        // written above.
        try (InputStream in = new URL(profile().get("foto").getAsString()).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void logoutEndsTheSessionWipesTheCacheAndOpensTheLogin() throws Exception {
        ProfileFragment screen = openProfile();
        // The cache must be filled first; otherwise the final check for an empty cache would pass
        // without the logout doing anything.
        await(() -> cached() != null);

        screen.getView().findViewById(R.id.profile_logout).performClick();
        // Logout starts another activity from the application context; waiting for it shows the
        // logout flow has run.
        await(() -> shadowOf(App.getInstance()).getNextStartedActivity() != null);
        assertTrue(AuthManager.getInstance().isLoginRequired());
        Field sessions = StubServer.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        // The server's sessions map is private, so it is read through reflection; an empty map
        // means the logout also ended the session on the server.
        assertTrue(((Map<?, ?>) sessions.get(server.server())).isEmpty());
        // The cache is wiped asynchronously, so the test polls until the stored profile is gone.
        await(() -> cached() == null);
    }
}
