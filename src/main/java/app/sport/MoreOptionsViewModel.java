/*
 * Holds the profile and the more-options menu items as LiveData for MoreOptionsFragment and its
 * data-bound layout. The items come from ConfigManager's grid configuration and the profile comes
 * from AuthManager, and refresh posts both again. Between startListening and stopListening,
 * registration with GridRepository keeps the profile updated through onProfileLoaded.
 */
package app.sport;

import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.squareup.picasso.Picasso;

import util.ThumbUriHelper;

import java.util.List;

import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.config.GridMenuItem;
import pt.fenbevio.matosinhosport.R;

import app.manager.AuthManager;
import app.manager.ConfigManager;

import app.subscriber.GridRepository;

import app.callbacks.ProfileCallback;

import errors.AppError;

public class MoreOptionsViewModel extends ViewModel implements ProfileCallback {

    public MutableLiveData<Perfil> profile = new MutableLiveData<>();
    MutableLiveData<List<GridMenuItem>> moreOptions;

    public MoreOptionsViewModel() {
        moreOptions = new MutableLiveData<>();
        // postValue delivers on the main thread later; if refresh posts again before delivery,
        // only the newer list reaches observers.
        moreOptions.postValue(
                ConfigManager
                        .getInstance()
                        .getGridConfig()
                        .getMoreOptions()
                        .getItems()
        );
    }

    public static void loadProfileImage(ImageView pImage, String pUri) {
        // Builds the full image URL from the relative URI with ThumbUriHelper, then loads it with
        // Picasso, showing user_placeholder until it arrives.
        final String url = ThumbUriHelper.buildImageUrl(pUri);
        Picasso
                .get()
                .load(url)
                .placeholder(R.drawable.user_placeholder)
                .into(pImage);
    }

    @Override
    public void onError(AppError pError) {

    }

    public MutableLiveData<List<GridMenuItem>> getMoreOptions() {
        return moreOptions;
    }

    public MutableLiveData<Perfil> getProfile() {
        return profile;
    }

    public void refresh() {
        final Perfil perfil = AuthManager.getInstance().getProfile();
        // Re-reads both sources on each call, so a profile or menu changed elsewhere shows up once
        // the fragment's view is recreated.
        this.profile.postValue(perfil);
        final List<GridMenuItem> items = ConfigManager
                .getInstance()
                .getGridConfig()
                .getMoreOptions()
                .getItems();
        moreOptions.postValue(items);
    }

    @Override
    public void onProfileLoaded(Perfil pProfile) {
        profile.postValue(pProfile);
    }

    public void startListening() {
        GridRepository.getInstance().addProfileListener(1, this);
    }

    public void stopListening() {
        GridRepository.getInstance().addProfileListener(2, this);
    }
}
