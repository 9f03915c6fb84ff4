/*
 * Starts the login activity the way the launcher does, against the stub server, and checks what it
 * does with the server's answers. It covers form validation and sign-in, skipping the form for a
 * saved session, returning to the form when that session is refused, password recovery, the
 * mandatory update screen and the registration page. Started activities are read from the
 * application's shadow, so each test first drains any intent left over from its setup.
 */
package pt.fenbevio.grid.ui.login;

import static app.manager.ManagersTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.manager.AuthManager;
import app.manager.ManagersTest;
import classes.Screens;
import preferences.PreferencesDataSource;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.matosinhosport.R;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** The login screen's jobs, from its launcher intent, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private SplashActivity launch(Intent intent) {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent);
        return controller.setup().get();
    }

    private SplashActivity launch() {
        // The package's launcher intent, so the activity starts exactly as it would from the home
        // screen.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    private static void type(SplashActivity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    private static CharSequence error(SplashActivity activity, int field) {
        return ((TextView) activity.findViewById(field)).getError();
    }

    private static Intent nextStarted(SplashActivity activity) {
        // The argument is not used; each call takes and removes the next intent the application
        // recorded, so calling it with null drains a leftover one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private JsonObject config() throws ReflectiveOperationException {
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        // The server's live configuration object; properties added to it change what the next
        // login or fetch returns.
        return ((JsonObject) data.get(server.server())).getAsJsonObject("config");
    }

    @Test
    public void theFormRefusesAWrongPasswordThenLogsInAndGoesOn() {
        AuthManager.getInstance().logout();
        // Discards any intent recorded earlier, so the check below sees only what this sign-in
        // starts.
        nextStarted(null);
        SplashActivity activity = launch();
        type(activity, R.id.splash_login_username, "ana@club.example");
        type(activity, R.id.splash_login_password, "wrong");
        activity.findViewById(R.id.splash_login_signin).performClick();
        assertEquals("Email ou palavra-passe incorretos", Screens.snackbar(activity.findViewById(R.id.login_root)));
        // The form stays visible after the refused password, so the user can try again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_card).getVisibility());

        type(activity, R.id.splash_login_password, "ana12345");
        activity.findViewById(R.id.splash_login_signin).performClick();
        // A successful sign-in finishes the login activity after starting the main one.
        await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Exactly one activity was started, so the main screen is not launched twice.
        assertNull(nextStarted(activity));
        // The session hash is also saved in preferences, which is what lets a later start skip the
        // form.
        assertEquals(AuthManager.getInstance().getHash(), PreferencesDataSource.getInstance().getHash());
    }

    @Test
    public void emptyFieldsAndAnAddressWithoutAtAreRefusedOnTheirFields() {
        AuthManager.getInstance().logout();
        SplashActivity activity = launch();
        activity.findViewById(R.id.splash_login_signin).performClick();
        // Both empty fields carry their own required-field error after one press of the button.
        assertEquals("Este campo é obrigatório", error(activity, R.id.splash_login_username));
        assertEquals("Este campo é obrigatório", error(activity, R.id.splash_login_password));

        // An address without an @ fails the email check; the non-empty password is then accepted,
        // so its error is cleared.
        type(activity, R.id.splash_login_username, "ana.club.example");
        type(activity, R.id.splash_login_password, "x");
        activity.findViewById(R.id.splash_login_signin).performClick();
        assertEquals("Endereço de email inválido", error(activity, R.id.splash_login_username));
        assertNull(error(activity, R.id.splash_login_password));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_card).getVisibility());
    }

    @Test
    public void aSavedSessionGoesStraightOnAndARefusedOneComesBackToTheForm() throws Exception {
        ManagersTest.login();
        nextStarted(null);
        SplashActivity activity = launch();
        // With a saved session the activity moves straight on to the main screen without showing
        // the form.
        await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        Field sessions = StubServer.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        ((java.util.Map<?, ?>) sessions.get(server.server())).clear();
        // Loading the profile with the emptied session is refused, which makes the app start the
        // login activity again.
        AuthManager.getInstance().loadProfile();
        Intent[] redirect = new Intent[1];
        await(() -> (redirect[0] = nextStarted(activity)) != null);
        assertEquals(SplashActivity.class.getName(), redirect[0].getComponent().getClassName());

        // Launches the login activity with that redirect intent, whose extras make it explain why
        // the user must sign in again.
        SplashActivity redirected = launch(redirect[0]);
        TextView header = redirected.findViewById(R.id.splash_login_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("A sua sessão expirou. Inicie sessão novamente.", header.getText().toString());
        assertEquals(View.VISIBLE, redirected.findViewById(R.id.login_form_container).getVisibility());
        // A redirected launch shows the form and starts nothing, so there is no loop back to the
        // main screen.
        assertNull(nextStarted(redirected));
    }

    @Test
    public void passwordRecoveryReachesTheServerAndTheHeaderSaysSo() {
        AuthManager.getInstance().logout();
        SplashActivity activity = launch();
        activity.findViewById(R.id.splash_login_forget_password).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_recover_container).getVisibility());
        TextView header = activity.findViewById(R.id.splash_recover_header);

        // An address the server does not know makes the request fail, and the header shows the
        // failure text.
        type(activity, R.id.login_recover_username, "nobody@club.example");
        activity.findViewById(R.id.login_recover_action).performClick();
        await(() -> header.getText().toString().equals("Não foi possível pedir a recuperação da palavra-passe."));

        type(activity, R.id.login_recover_username, "ana@club.example");
        activity.findViewById(R.id.login_recover_action).performClick();
        await(() -> header.getText().toString().startsWith("Enviámos para ana@club.example"));
        // The server records each recovery mail; the first one starts with the address followed by
        // a newline.
        assertTrue(server.server().mails.get(0).startsWith("ana@club.example\n"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_recover_go_back).getVisibility());
    }

    @Test
    public void aMandatoryUpdateStopsAtTheUpdateScreenWhoseButtonOpensTheStore() throws Exception {
        // Makes the server's configuration demand an update before the saved session is used.
        config().addProperty("mustUpdate", true);
        ManagersTest.login();
        nextStarted(null);
        SplashActivity activity = launch();
        await(() -> activity.findViewById(R.id.login_mandatory_container).getVisibility() == View.VISIBLE);
        // The update screen replaces the form, so the user cannot go past it.
        assertEquals(View.GONE, activity.findViewById(R.id.login_form_container).getVisibility());

        activity.findViewById(R.id.login_mandatory_playstore).performClick();
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=pt.fenbevio.matosinhosport", store.getDataString());
        // Opening the store leaves the login activity open, so the update screen is still there on
        // return.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void registrationOpensInTheWebPageAndBackReturnsToTheForm() {
        AuthManager.getInstance().logout();
        SplashActivity activity = launch();
        activity.findViewById(R.id.splash_login_register).performClick();
        // The click only commits the fragment; running the pending transaction lets the lookup by
        // tag find it.
        activity.getSupportFragmentManager().executePendingTransactions();
        WebView page = (WebView) activity.getSupportFragmentManager().findFragmentByTag("register").getView();
        assertEquals("https://registration.example/inscricao.php", shadowOf(page).getLastLoadedUrl());
        // The form is hidden while the registration page is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.login_form_container).getVisibility());

        activity.onBackPressed();
        // Back pops the page's transaction; running it now makes the removal visible to the checks
        // below.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("register"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form_container).getVisibility());
    }
}
