/*
 * Holds the signed-in session as a lazily created singleton. The hash key and Firebase push token
 * are read from preferences at construction, and the hash decides whether login is required.
 * Login, server logout and password recovery run their repository call on the network executor,
 * then hand results to listeners on the main thread. Firebase setup signs in anonymously if
 * needed, fetches the messaging token and passes it to setFirebaseTokenId(). That method sends the
 * token once a hash exists, or sets pendingTokenUpdate so the next successful login sends it.
 */
package app.manager;

import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import errors.AppError;
import core.AppExecutors;

import logging.Logger;

import java.util.HashSet;

import app.callbacks.AuthCallback;
import app.callbacks.ProfileCallback;
import preferences.PreferencesDataSource;
import resource.Resource;
import app.subscriber.GridRepository;
import com.google.android.gms.tasks.Task;
import utils.SessionUtils;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.ResponseAuth;

public class AuthManager implements ProfileCallback {

    private AppExecutors appExecutors;

    /**
     * login() adds listeners and never removes them, so a later login result also reaches
     * listeners from earlier calls until removeLoginListener() runs; the HashSet ignores a second
     * registration of the same listener.
     */
    private HashSet<LoginListener> authListeners;
    /**
     * Filled by requestPasswordRecovery() and emptied only through removeLogoutListener().
     */
    private HashSet<LogoutListener> logoutListeners;

    /**
     * Session key from the server; null or empty means the user must log in.
     */
    private String hash;
    private String username;
    private String status;
    private String firebaseTokenId;

    private Perfil profile;

    /**
     * Set when a push token arrives while logged out; a successful login clears it and resends the
     * stored token.
     */
    private boolean pendingTokenUpdate = false;

    /**
     * Double-checked locking: volatile makes the constructed instance visible to threads that skip
     * the synchronized block.
     */
    private static volatile AuthManager instance;
    private static final Object lock = new Object();

    private FirebaseAuth firebaseAuth;

    private AuthManager() {
        init();
    }

    /**
     * Restores the hash and push token saved earlier, so a restarted app stays logged in without
     * calling login().
     */
    private void init() {
        hash = PreferencesDataSource.getInstance().getHash();
        PreferencesDataSource.getInstance().getUsername();
        firebaseTokenId = PreferencesDataSource.getInstance().getFirebaseTokenId();

        TextUtils.isEmpty(hash);

        appExecutors = AppExecutors.getInstance();
        authListeners = new HashSet<>();
        logoutListeners = new HashSet<>();
    }

    /**
     * After this, isLoginRequired() returns true; the stored push token and the loaded profile are
     * kept.
     */
    private void clearSession() {
        hash = null;
        PreferencesDataSource.getInstance().clearHashKey();
        PreferencesDataSource.getInstance().clearUsername();
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both branches end in fetchFcmToken(). The null check decides whether it first waits for the
     * task from signInAnonymously().
     */
    public void initFirebase() {
        // The default Firebase app must exist before FirebaseAuth.getInstance() below.
        FirebaseApp.initializeApp(App.getContext());

        firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() == null)
            firebaseAuth.signInAnonymously().addOnCompleteListener(this::onAuthStateChanged);
        else
            fetchFcmToken();
    }

    public void removeLoginListener(LoginListener cb) {
        authListeners.remove(cb);
    }

    public void removeLogoutListener(LogoutListener cb) {
        logoutListeners.remove(cb);
    }

    public boolean isLoginRequired() {
        Logger.tag("AuthManager").debug("isLoginRequired() called");
        return TextUtils.isEmpty(hash);
    }

    @Override
    public void onProfileLoaded(Perfil profile) {
        // A null profile leaves the previously loaded one in place.
        if (profile != null)
            this.profile = profile;
    }

    @Override
    public void onError(AppError error) {
    }

    public void logout() {
        // Local only: the server is not told; logoutFromServer() contacts the server first and
        // clears only on success.
        clearSession();
        SessionUtils.onLocalLogout(App.getContext());
    }

    public void loadProfile() {
        // Registering before the refresh lets the refreshed profile reach onProfileLoaded().
        GridRepository.getInstance().addProfileListener(1, this);
        GridRepository.getInstance().refreshProfile();
    }

    /**
     * Set token for notifications
     */
    public void setFirebaseTokenId(String firebaseToken) {
        Logger.tag("AuthManager").debug("setFirebaseTokenId() called");
        // The field changes at once on the caller's thread; saving and sending happen later on the
        // network executor.
        this.firebaseTokenId = firebaseToken;

        appExecutors.networkIO().execute(() -> handleFirebaseToken(firebaseToken));
    }

    /**
     * Get hash key
     */
    public String getHash() {
        return hash;
    }

    /**
     * Get current user profile
     */
    public Perfil getProfile() {
        return profile;
    }

    public void login(String identifier, String credential, LoginListener cb) {
        // The listener is added before the request is queued, so it cannot miss the result.
        authListeners.add(cb);

        appExecutors.networkIO().execute(() -> performLogin(identifier, credential));
    }

    public void logoutFromServer() {
        appExecutors.networkIO().execute(this::performServerLogout);
    }

    public void requestPasswordRecovery(String email, LogoutListener cb) {
        logoutListeners.add(cb);

        AppExecutors.getInstance().networkIO().execute(() -> performRecovery(email));
    }

    private void performLogin(String identifier, String credential) {
        GridRepository.getInstance().login(identifier, credential, new AuthCallback() {

            @Override
            public void onAuthSuccess(ResponseAuth response) {
                status = response.getStatus();
                // Hash and identifier are persisted so init() restores them on the next launch.
                hash = response.getHash();
                username = identifier;

                PreferencesDataSource.getInstance().saveHashKey(hash);
                PreferencesDataSource.getInstance().saveUsername(identifier);

                postLoginSuccess();

                // Example: the token arrived at startup with no saved hash, so
                // handleFirebaseToken() set the flag; the hash set above now lets
                // setFirebaseTokenId() resend it.
                if (pendingTokenUpdate && !TextUtils.isEmpty(firebaseTokenId)) {
                    pendingTokenUpdate = false;
                    setFirebaseTokenId(firebaseTokenId);
                }
            }

            @Override
            public void onError(AppError error) {
                // A network error keeps the existing session, so an offline retry does not log the
                // user out; any other error clears it.
                if (!error.isNetworkError())
                    clearSession();

                postLoginError(error);
            }

            void postLoginSuccess() {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    for (LoginListener cb : authListeners)
                        cb.onLoginSuccess();
                });
            }

            void postLoginError(AppError error) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    for (LoginListener cb : authListeners)
                        cb.onLoginError(error);
                });
            }
        });
    }

    private void performRecovery(String email) {
        GridRepository.getInstance().recoverPassword(email, new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    for (LogoutListener cb : logoutListeners)
                        cb.onLogoutSuccess();
                });
            }

            @Override
            public void onLogoutError(AppError error) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    for (LogoutListener cb : logoutListeners)
                        cb.onLogoutError(error);
                });
            }
        });
    }

    private void performServerLogout() {
        // The field becomes empty, and the empty value is saved and, while a hash is still
        // present, sent to the server on the network executor.
        setFirebaseTokenId("");

        // The hash is read here, before clearSession(), which runs only once the server reports
        // success.
        GridRepository.getInstance().logout(getHash(), this::handleLogoutResult);
    }

    private void handleLogoutResult(Resource<BaseResponse> result) {
        // On failure nothing is cleared, so the user stays logged in locally.
        if (result.isSuccess()) {
            clearSession();
            signOutFirebase();

            SessionUtils.onRemoteLogout(App.getContext());
        }
    }

    private void onAuthStateChanged(Task<?> task) {
        // The task is not inspected, so the token is fetched even when anonymous sign-in failed.
        fetchFcmToken();
    }

    private void fetchFcmToken() {
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(this::onFcmTokenResult);
    }

    private void onFcmTokenResult(Task<String> task) {
        // A failed fetch is only logged; the previously stored token stays.
        if (!task.isSuccessful()) {
            Logger.error(task.getException(), "Fetching FCM registration token failed");
            return;
        }

        String token = task.getResult();
        setFirebaseTokenId(token);
    }

    private void handleFirebaseToken(String firebaseToken) {
        // Runs on the network executor; the token is always saved, but it is sent only when a hash
        // exists.
        PreferencesDataSource.getInstance().saveFirebaseTokenId(firebaseToken);
        if (isLoginRequired()) {
            pendingTokenUpdate = true;
        } else {
            GridRepository.getInstance().sendPushToken(firebaseToken);
        }
    }

    private void signOutFirebase() {
        FirebaseAuth.getInstance().signOut();
        setFirebaseTokenId("");
    }

    public interface LoginListener {
        void onLoginSuccess();
        void onLoginError(AppError error);
    }

    public interface LogoutListener {
        void onLogoutSuccess();
        void onLogoutError(AppError error);
    }
}
