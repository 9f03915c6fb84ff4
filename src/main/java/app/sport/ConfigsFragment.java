/*
 * Shows three notification switches for the signed-in profile and turns each toggle the user makes
 * into a profile field update sent through GridRepository. The fragment registers itself as
 * profile and profile field listener in onViewCreated and onResume, and makes the same calls with
 * 2 in onPause. When a profile arrives, the switches are set from it while their listeners are
 * detached, then the listeners are reattached. Results of field updates come back through
 * onFieldUpdated or onFieldError and are shown as a message.
 */
package app.sport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import base.BaseFragment;

import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.matosinhosport.R;

import app.subscriber.GridRepository;

import app.callbacks.ProfileFieldCallback;
import app.callbacks.ProfileCallback;

import errors.AppError;

public class ConfigsFragment extends BaseFragment implements ProfileCallback, ProfileFieldCallback {

    /**
     * Assigned in onCreateView, which runs before onViewCreated registers the fragment for the
     * callbacks that use these switches.
     */
    private SwitchCompat notificationSwitch1;
    private SwitchCompat notificationSwitch2;
    private SwitchCompat notificationSwitch3;

    @SuppressWarnings("unchecked")
    private static void onNotificationChanged(
            final int pIdx,
            CompoundButton pSwitch,
            boolean pState
    ) {
        // The switch index becomes the field value, so turning switch 2 on builds (true,
        // "perfilnotificacao", "2").
        final ProfileFieldWrapper field = new ProfileFieldWrapper(
                pState,
                "perfilnotificacao",
                String.valueOf(pIdx)
        );
        GridRepository.getInstance().requestProfileFieldUpdate(field);
    }

    public static ConfigsFragment newInstance() {
        return new ConfigsFragment();
    }

    private void subscribeToProfile() {
        GridRepository.getInstance().addProfileListener(1, this);
        GridRepository.getInstance().addProfileFieldListener(1, this);
    }

    // true detaches the listener, false attaches it
    private void bindSwitch(SwitchCompat pSwitch, final int pIdx, boolean detach) {
        if (detach) {
            pSwitch.setOnCheckedChangeListener(null);
        } else {
            // The lambda captures pIdx, so each switch reports its own index of 1, 2 or 3
            // whichever view fires.
            pSwitch.setOnCheckedChangeListener((v, b) -> onNotificationChanged(pIdx, v, b));
        }
    }

    private void updateSwitches(boolean detach) {
        bindSwitch(notificationSwitch1, 1, detach);
        bindSwitch(notificationSwitch2, 2, detach);
        bindSwitch(notificationSwitch3, 3, detach);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ViewModelProvider(this).get(ConfigsViewModel.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.configs_fragment, container, false);
        this.notificationSwitch1 = root.findViewById(R.id.profile_notification_1);
        this.notificationSwitch2 = root.findViewById(R.id.profile_notification_2);
        this.notificationSwitch3 = root.findViewById(R.id.profile_notification_3);
        setupProfileContainer(root.findViewById(R.id.profile_container));
        return root;
    }

    @Override
    public void onError(AppError pError) {
        // Listeners are reattached here too, so the switches keep sending updates after a failed
        // load; network errors get a different loading state from other errors.
        this.updateSwitches(false);
        setLoadingState(pError.isNetworkError() ? 2 : 4);
    }

    @Override
    public void onProfileLoaded(Perfil pProfile) {
        // A null profile gets state 4, the same as a non-network error in onError, and leaves the
        // switches untouched.
        setLoadingState((pProfile == null ? 4 : 5));
        if (pProfile == null) {
            return;
        }
        // Detached first, so that showing the loaded values does not send them back as updates.
        this.updateSwitches(true);
        notificationSwitch1.setChecked(pProfile.getNotificacao1());
        notificationSwitch2.setChecked(pProfile.getNotificacao2());
        notificationSwitch3.setChecked(pProfile.getNotificacao3());
        this.updateSwitches(false);
    }

    @Override
    public void onPause() {
        GridRepository.getInstance().addProfileListener(2, this);
        GridRepository.getInstance().addProfileFieldListener(2, this);
        super.onPause();
    }

    @Override
    public void onFieldUpdated(Object pSource, ProfileFieldWrapper pData) {
        showSuccessMessage(getView(), getString(R.string.profile_change_success));
    }

    @Override
    public void onResume() {
        super.onResume();
        showBackButton();
        setScreenTitle(R.string.title_configs);
        // Registers again on each resume, matching the calls with 2 made in onPause.
        this.subscribeToProfile();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers before refreshProfile is called, so the fragment is already a listener when
        // the refresh starts.
        this.subscribeToProfile();
        GridRepository.getInstance().refreshProfile();
    }

    @Override
    public void onFieldError(AppError pError, ProfileFieldWrapper pData) {
        showErrorMessage(getView(), getString(R.string.profile_change_error));
    }

}
