/*
 * Connects the login screen to the auth and configuration managers. Each request method hands a
 * listener to a manager singleton, and the listener posts the outcome as a Resource into a
 * LiveData that the screen observes. onCleared detaches those listeners. The listeners are fields
 * so the same instances can be removed later. pendingNotification is a plain field that lives as
 * long as the view model does.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;

import app.callbacks.ConfigCallback;
import app.manager.AuthManager;
import app.manager.ConfigManager;
import errors.AppError;
import pt.fenbevio.grid.data.model.config.AppConfig;
import resource.Resource;

/**
 * The login screen's requests: log in, ask for a new password, load the configuration; each
 * result is published once, and a chat push that opened the app waits here until the main screen.
 */
public class AuthViewModel extends ViewModel {
    /**
     * Each LiveData keeps its latest Resource, so a screen that subscribes again after rotation
     * sees the last result again.
     */
    private final MutableLiveData<Resource<Boolean>> loginResult = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> recoveryResult = new MutableLiveData<>();
    private final MutableLiveData<Resource<AppConfig>> configResult = new MutableLiveData<>();
    /**
     * A plain field with no observers; callers set and read it directly.
     */
    private HashMap<String, String> pendingNotification;

    private final AuthManager.LoginListener loginListener = new AuthManager.LoginListener() {
        @Override
        public void onLoginSuccess() {
            // postValue lets the manager call back on any thread; the value reaches observers on
            // the main thread.
            loginResult.postValue(new Resource<>(true));
        }

        @Override
        public void onLoginError(AppError error) {
            loginResult.postValue(Resource.error(error));
        }
    };

    /** The manager answers a recovery request through its logout listener. */
    private final AuthManager.LogoutListener recoveryListener = new AuthManager.LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            recoveryResult.postValue(new Resource<>(true));
        }

        @Override
        public void onLogoutError(AppError error) {
            recoveryResult.postValue(Resource.error(error));
        }
    };

    public LiveData<Resource<Boolean>> loginResult() {
        return loginResult;
    }

    public LiveData<Resource<Boolean>> recoveryResult() {
        return recoveryResult;
    }

    public LiveData<Resource<AppConfig>> configResult() {
        return configResult;
    }

    public void login(String username, String password) {
        AuthManager.getInstance().login(username, password, loginListener);
    }

    public void requestRecovery(String email) {
        AuthManager.getInstance().requestPasswordRecovery(email, recoveryListener);
    }

    public void fetchConfig() {
        // Replaces whatever listener ConfigManager held before. The anonymous callback refers to
        // this view model until onCleared clears it.
        ConfigManager.getInstance().setConfigListener(new ConfigCallback() {
            @Override
            public void onConfigLoaded(AppConfig config) {
                configResult.postValue(new Resource<>(config));
            }

            @Override
            public void onError(AppError error) {
                configResult.postValue(Resource.error(error));
            }
        });
    }

    public HashMap<String, String> getPendingNotification() {
        return pendingNotification;
    }

    public void setPendingNotification(HashMap<String, String> pendingNotification) {
        this.pendingNotification = pendingNotification;
    }

    @Override
    protected void onCleared() {
        // Removing the same listener instances stops the singletons from posting into, or holding,
        // a cleared view model.
        AuthManager.getInstance().removeLoginListener(loginListener);
        AuthManager.getInstance().removeLogoutListener(recoveryListener);
        ConfigManager.getInstance().clearListener();
    }
}
