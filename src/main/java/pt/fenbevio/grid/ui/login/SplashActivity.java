/*
 * Runs the app's entry screen. If no login is required it goes straight to a config check.
 * Otherwise it shows a login form, a password-recovery form, a registration web dialog or a
 * mandatory-update panel. Input is checked locally and then passed to AuthViewModel, whose three
 * results come back through observers registered in onCreate; these drive the progress animation,
 * error snackbars and the next screen. A successful login loads the profile and fetches the app
 * config, which chooses between the mandatory-update panel and MainActivity. The current screen is
 * held in screenState and saved across recreation, and a tapped chat notification waits in the
 * view model until MainActivity starts.
 */
package pt.fenbevio.grid.ui.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.lifecycle.ViewModelProvider;

import app.manager.AuthManager;

import observer.ResultObserver;

import util.ArgumentUtils;
import util.CollectionUtils;
import util.PlayStoreLauncher;

import compat.ResourceUtils;

import com.google.android.material.snackbar.Snackbar;

import errors.AppError;

import base.BaseActivity;
import base.DialogHelper;

import logging.Logger;

import viewmodel.AuthViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import pt.fenbevio.grid.data.model.config.AppConfig;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.matosinhosport.R;

public class SplashActivity extends BaseActivity {

    // Screens this activity can show.
    @IntDef({LoginState.FORM, LoginState.RECOVERY, LoginState.REGISTER, LoginState.MANDATORY})
    @Retention(RetentionPolicy.SOURCE)
    private @interface LoginState {
        // The values are only compared for equality and saved as an int under "screen_state", so
        // changing one changes how an earlier saved state is read back.
        int FORM = 1;
        int RECOVERY = 4;
        int REGISTER = 5;
        int MANDATORY = 6;
    }

    private View loginCardView;
    private View rootView;
    private View progressView;
    private LinearLayout loginFormContainer;
    private AutoCompleteTextView usernameField;
    private EditText passwordField;

    private AutoCompleteTextView recoverUsernameField;
    private View recoverUsernameContainer;

    /**
     * Written by showScreen and the click handlers, replaced in onCreate by any saved value, and
     * read by onBackPressed and onSaveInstanceState.
     */
    private int screenState = LoginState.FORM;
    private LinearLayout recoverContainer;
    private TextView recoverHeader;

    private TextView loginHeader;
    private Button recoverButton;
    private Button recoverBackButton;
    private LinearLayout mandatoryContainer;

    private AuthViewModel viewModel;

    /**
     * The password is checked before the username, and each failure overwrites focusView, so when
     * both fail both fields show errors but the username gets focus. Example: username "bob" and
     * an empty password gives "required" on the password, "invalid email" on the username, and
     * focus on the username.
     */
    private void attemptLogin() {

        // Reset errors.
        usernameField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (!isValidPassword(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        if (TextUtils.isEmpty(username)) {
            usernameField.setError(getString(R.string.error_field_required));
            focusView = usernameField;
            cancel = true;
        } else if (!isValidEmail(username)) {
            usernameField.setError(getString(R.string.error_invalid_email));
            focusView = usernameField;
            cancel = true;
        }

        // cancel is only set together with focusView, so focusView is non-null on this branch.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            hideKeyboard();
            // The outcome arrives later through the loginResult observer, which either hides the
            // progress with an error or continues to the config check.
            requestLogin(username, password);
        }
    }

    /**
     * Follows the same validate-then-request pattern as attemptLogin for the single recovery
     * field.
     */
    private void attemptRecovery() {

        // Reset errors.
        recoverUsernameField.setError(null);

        boolean cancel = false;
        View focusView = null;

        String email = recoverUsernameField.getText().toString();

        if (TextUtils.isEmpty(email)) {
            recoverUsernameField.setError(getString(R.string.error_field_required));
            focusView = recoverUsernameField;
            cancel = true;
        } else if(!isValidEmail(email)) {
            recoverUsernameField.setError(getString(R.string.error_invalid_email));
            focusView = recoverUsernameField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt recovery and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // requestPasswordRecovery hides the recovery container; the recoveryResult observer
            // shows it again on success or failure.
            requestPasswordRecovery(email);
        }
    }

    /**
     * Only the presence of an '@' is checked, so "a@" passes and "user.example" fails.
     */
    private boolean isValidEmail(String email) {
        return email.contains("@");
    }

    private boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password);
    }

    /**
     * IME_NULL is the action id reported for the Enter key, so a hardware Enter also submits;
     * returning true consumes the event.
     */
    private boolean onPasswordEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
            attemptLogin();
            return true;
        }
        return false;
    }

    private void onSignInClick(View view) {
        attemptLogin();
    }

    private void onRegisterClick(View view) {
        screenState = LoginState.REGISTER;
        showScreen(screenState);
    }

    private void onForgotPasswordClick(View view) {
        screenState = LoginState.RECOVERY;
        showScreen(screenState);
    }

    /**
     * Resets the header to the default recovery text, replacing a success or failure message from
     * an earlier attempt.
     */
    private void onRecoverClick(View view) {
        recoverBackButton.setVisibility(View.GONE);
        recoverHeader.setText(R.string.login_recovery);
        attemptRecovery();
    }

    /**
     * Restores the input, button and container that the success observer hid, so the next visit to
     * the recovery form starts with the field visible again.
     */
    private void onRecoverBackClick(View view) {
        recoverButton.setVisibility(View.VISIBLE);
        recoverUsernameField.setVisibility(View.VISIBLE);
        recoverUsernameContainer.setVisibility(View.VISIBLE);
        recoverBackButton.setVisibility(View.GONE);
        screenState = LoginState.FORM;
        showScreen(screenState);
    }

    private void onPlayStoreClick(View view){
        PlayStoreLauncher.open(this);
    }

    /**
     * Each container is visible only for its own state. REGISTER matches none of them, so all
     * three are hidden and a web dialog fragment tagged "register" is shown over R.id.root;
     * onBackPressed later returns to FORM.
     */
    private void showScreen(@LoginState int description) {
        screenState = description;
        loginFormContainer.setVisibility(description == LoginState.FORM ? View.VISIBLE : View.GONE);
        recoverContainer.setVisibility(description == LoginState.RECOVERY ? View.VISIBLE : View.GONE);
        mandatoryContainer.setVisibility(description == LoginState.MANDATORY ? View.VISIBLE : View.GONE);
        // Resetting the header here drops any earlier recovery message whenever the screen
        // changes.
        recoverHeader.setText(R.string.login_recovery);

        if(description == LoginState.REGISTER){
            String registerUrl = registerUrl();
            showFragment(DialogHelper.newWebDialog(registerUrl, R.string.action_register, true, false),
                    R.id.root, "register", true);
        }
    }

    /**
     * Code 1 maps to the invalid-credentials text, 2 to the no-network text, and every other code
     * to the generic text; for example, code 2 gives the no-network message.
     */
    private CharSequence errorMessage(AppError error) {
        int resId;
        switch (error.getCode()) {
            case 1:
                resId = R.string.error_invalid_auth;
                break;
            case 2:
                resId = R.string.error_no_network;
                break;
            default:
                resId = R.string.error_generic;
                break;
        }

        return getText(resId);
    }

    private String registerUrl(){
        return "https://registration.example" + "/inscricao.php";
    }

    private void requestLogin(String username, String password) {
        // The progress view replaces the login card until an observer hides it again.
        showProgress(true);
        viewModel.login(username, password);
    }

    private void requestPasswordRecovery(String email){
        showProgress(true);
        // Hiding the form keeps the recovery request from being sent twice while it is pending.
        recoverContainer.setVisibility(View.GONE);
        viewModel.requestRecovery(email);
    }

    /**
     * The progress stays up until configResult either finishes the activity, shows the mandatory
     * panel or reports an error.
     */
    private void fetchAppConfig() {
        showProgress(true);
        viewModel.fetchConfig();
    }

    /**
     * Each result goes to one observer, registered once when the screen is made, so a new attempt
     * never finds the observers of the earlier ones.
     */
    private void observeResults() {
        viewModel.loginResult().observe(this, new ResultObserver<>(new ResultObserver.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                onAuthSuccess();
            }

            @Override
            public void onError(AppError error) {
                onLoginError(error);
            }
        }));
        viewModel.recoveryResult().observe(this, new ResultObserver<>(new ResultObserver.Callback<Boolean>() {
            // Undoes what requestPasswordRecovery hid, for both outcomes.
            private void showRecoveryForm() {
                recoverContainer.setVisibility(View.VISIBLE);
                showProgress(false);
            }

            @Override
            public void onSuccess(Boolean result) {
                showRecoveryForm();
                recoverButton.setVisibility(View.GONE);
                recoverUsernameField.setVisibility(View.GONE);
                recoverUsernameContainer.setVisibility(View.GONE);
                recoverBackButton.setVisibility(View.VISIBLE);
                // The email is read before the field is cleared so the success message can name
                // the address the reset went to.
                String emailSent = recoverUsernameField.getText().toString();
                recoverUsernameField.setText("");
                String message = getString(R.string.login_recovery_success, emailSent);
                recoverHeader.setText(message);
            }

            @Override
            public void onError(AppError error) {
                showRecoveryForm();
                String message = getString(R.string.login_recovery_failed);
                recoverHeader.setText(message);
            }
        }));
        viewModel.configResult().observe(this, new ResultObserver<>(new ResultObserver.Callback<AppConfig>() {
            @Override
            public void onSuccess(AppConfig result) {
                Logger.tag("SplashActivity").log("onSuccess() called with: mandatoryUpdate = [" + result + "]");
                // A required update stops the flow on the mandatory panel, where the only action
                // opens the Play Store.
                boolean mandatoryUpdate = result.getMustUpdate();
                if (mandatoryUpdate) {
                    showProgress(false);
                    screenState = LoginState.MANDATORY;
                    showScreen(screenState);
                } else {
                    proceedToMain();
                }
            }

            @Override
            public void onError(AppError error) {
                showProgress(false);
                CharSequence errorMessage = errorMessage(error);
                showErrorSnackbar(errorMessage);
            }
        }));
    }

    /**
     * Starts firebase through AuthManager, then opens MainActivity. If handleClickAction stored a
     * chat notification, the chat for its thread_id opens instead and the stored data is cleared,
     * so a later pass through here does not reopen it.
     */
    private void proceedToMain() {
        Logger.tag("SplashActivity").log("proceedToMain() called");
        AuthManager.getInstance().initFirebase();

        Intent intent;
        HashMap<String, String> pendingNotification = viewModel.getPendingNotification();
        if (CollectionUtils.isEmpty(pendingNotification)){
            intent = MainActivity.createIntent(this);
        } else {
            intent = MainActivity.createChatIntent(this, pendingNotification.get("thread_id"));
            //Empty the pending notification
            viewModel.setPendingNotification(null);
        }
        startActivity(intent);
        // The splash is done: leaving the main screen must not come back to it.
        finish();
    }

    private void showErrorSnackbar(CharSequence message) {
        // The snackbar is anchored to the login root view and stays up for the long duration, with
        // the error background color and white action text.
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ResourceUtils.getColor(this, R.color.error_Color));
        snackbar.setActionTextColor(ResourceUtils.getColor(this, R.color.white));
        snackbar.show();
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // Visibility is set at once and again when each fade ends, so the final state is correct
        // even if the animation is skipped or replaced. show=true hides the login card and reveals
        // the spinner; false swaps them back.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        loginCardView.setVisibility(show ? View.GONE : View.VISIBLE);
        loginCardView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginCardView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Hiding the progress brings the login card back so the user can retry after reading the
     * snackbar.
     */
    public void onLoginError(AppError error) {
        showProgress(false);
        CharSequence errorMessage = errorMessage(error);
        showErrorSnackbar(errorMessage);
    }

    /**
     * Also called directly from onCreate when no login is required, which skips the form and goes
     * straight to the profile load and config fetch.
     */
    public void onAuthSuccess() {
        Logger.tag("SplashActivity").log("onAuthSuccess() called");
        AuthManager.getInstance().loadProfile();
        fetchAppConfig();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a REGISTER state is switched back to FORM so the login
        // form shows again in place of the empty screen.
        super.onBackPressed();
        if (screenState == LoginState.REGISTER)
            showScreen(LoginState.FORM);
    }

    /**
     * The flags clear the task so this screen becomes its only activity. onCreate reads the extra,
     * and a value of 2 shows the auth-redirect header.
     */
    public static Intent createIntent(Context context, int extra) {
        Logger.tag("SplashActivity").log("newIntent() called with: context = [" + context + "]");
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("redirect_reason", extra);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.tag("SplashActivity").log("onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Bind the view model.
        viewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        // Observers are registered before anything can start a request, including the
        // onAuthSuccess call at the end of onCreate.
        observeResults();

        final SplashActivity activity = this;

        // Runs after the view model is bound because it writes the pending notification into it.
        handleClickAction(getIntent());

        // Reason 2: redirected here because authentication failed.
        int reason = getIntent().getIntExtra("redirect_reason", 0);
        boolean reasonAuth = reason == 2;

        // Set up the login form.
        loginCardView = findViewById(R.id.login_card);
        rootView = findViewById(R.id.login_root);
        progressView = findViewById(R.id.login_progress);

        loginFormContainer = findViewById(R.id.login_form_container);
        usernameField = findViewById(R.id.splash_login_username);
        passwordField = findViewById(R.id.splash_login_password);
        passwordField.setOnEditorActionListener((textView, id, keyEvent) ->
                activity.onPasswordEditorAction(textView, id, keyEvent));

        Button signInButton = findViewById(R.id.splash_login_signin);
        signInButton.setOnClickListener(view -> activity.onSignInClick(view));

        Button registerButton = findViewById(R.id.splash_login_register);
        registerButton.setOnClickListener(view -> activity.onRegisterClick(view));

        Button forgetPasswordButton = findViewById(R.id.splash_login_forget_password);
        forgetPasswordButton.setOnClickListener(view -> activity.onForgotPasswordClick(view));

        // Setup the recover form.
        recoverContainer = findViewById(R.id.login_recover_container);
        recoverUsernameContainer = findViewById(R.id.login_recover_username_container);
        recoverHeader = findViewById(R.id.splash_recover_header);
        loginHeader = findViewById(R.id.splash_login_header);
        recoverUsernameField = findViewById(R.id.login_recover_username);
        recoverButton = findViewById(R.id.login_recover_action);
        recoverButton.setOnClickListener(view -> activity.onRecoverClick(view));
        recoverBackButton = findViewById(R.id.login_recover_go_back);
        recoverBackButton.setOnClickListener(view -> activity.onRecoverBackClick(view));

        // Setup mandatory update form
        mandatoryContainer = findViewById(R.id.login_mandatory_container);
        Button mandatoryButton = findViewById(R.id.login_mandatory_playstore);
        mandatoryButton.setOnClickListener(view -> activity.onPlayStoreClick(view));

        // On a first launch there is no saved state and FORM is used; after recreation the last
        // shown screen comes back.
        screenState = ArgumentUtils.get(savedInstanceState, "screen_state", LoginState.FORM);
        loginHeader.setVisibility(reasonAuth ? View.VISIBLE : View.GONE);

        // After an auth redirect, the header message is shown and showScreen is not called, so the
        // containers keep the visibility the layout gives them. Otherwise, a FORM state with no
        // login required skips to onAuthSuccess, and any other case shows the saved screen; for
        // example, a restored RECOVERY state shows the recovery form even when no login is
        // required.
        if (reasonAuth) {
            loginHeader.setText(R.string.error_auth_redirect);
        } else if (screenState == LoginState.FORM && !AuthManager.getInstance().isLoginRequired()) {
            onAuthSuccess();
        } else
            showScreen(screenState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A notification tapped while this activity is already running reaches here rather than
        // onCreate, so it is stored the same way.
        super.onNewIntent(intent);
        handleClickAction(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the same screen after recreation.
        outState.putInt("screen_state", screenState);
    }

    /**
     * Only a "chat_message" action, matched ignoring case, with a non-empty thread_id is stored;
     * intents without extras, other actions or no thread id leave the pending notification as it
     * was.
     */
    private void handleClickAction(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        String clickAction = extras.getString("click_action");
        if ("chat_message".equalsIgnoreCase(clickAction)) {
            //The user opened the app from a notification.
            //Store the intent and open it once the app opens
            if (TextUtils.isEmpty(extras.getString("thread_id")))
                return;
            HashMap<String, String> data = new HashMap<>();
            data.put("click_action", clickAction);
            data.put("thread_id", extras.getString("thread_id"));
            viewModel.setPendingNotification(data);
        }
    }


}
