/*
 * Shows the user's profile (picture, name, email, phone) and lets the user edit email and phone,
 * change the picture from the camera or gallery, or log out. Data comes from the GridRepository
 * singleton: the fragment registers itself as a profile and field listener with 1, asks for a
 * refresh and fills its views in onProfileLoaded and onFieldUpdated, and in onStop it calls the
 * same methods again with 2. Dialog ids 20, 21 and 22 link the show*Dialog methods to
 * onOptionSelected and updateProfileField. photoFile and photoUri carry the chosen picture from
 * openCamera through onActivityResult to onComplete.
 */
package profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import app.manager.AuthManager;
import base.BaseFragment;
import app.callbacks.ProfileCallback;
import app.callbacks.ProfileFieldCallback;
import app.callbacks.SimpleCallback;
import dialogs.InputDialogFragment;
import dialogs.OptionsDialogFragment;
import errors.AppError;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.matosinhosport.R;
import app.subscriber.GridRepository;
import utils.FileUtils;
import util.ThumbUriHelper;

public class ProfileFragment extends BaseFragment implements OptionsDialogFragment.OnOptionSelectedListener, InputDialogFragment.OnInputListener, SimpleCallback, ProfileCallback, ProfileFieldCallback {

    /**
     * Both request codes are matched in onActivityResult to tell a gallery pick from a camera
     * capture.
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    private CircleImageView profileImage;
    private TextView nameText;
    private TextView mailText;
    private TextView phoneText;
    /**
     * Set in onActivityResult and read in onComplete, so the uploaded picture is shown from the
     * local URI.
     */
    private Uri photoUri;
    /**
     * Kept from openCamera because a capture written to EXTRA_OUTPUT returns no data URI, so
     * onActivityResult rebuilds the URI from this file.
     */
    private File photoFile;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are registered before the refresh is requested so its result can reach
        // onProfileLoaded; onResume registers them again.
        registerListeners();

        // Request initial data
        GridRepository.getInstance().refreshProfile();
    }

    /**
     * REGISTERS LISTENERS
     */
    private void registerListeners() {
        GridRepository.getInstance().addProfileListener(1, this);
        GridRepository.getInstance().addProfileFieldListener(1, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned ViewModel is not stored; the call only creates or looks up the instance
        // scoped to this fragment.
        new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_simple, container, false);

        profileImage = (CircleImageView) view.findViewById(R.id.profile_picture);
        profileImage.setOnClickListener(this::showPictureDialog);

        nameText = (TextView) view.findViewById(R.id.profile_name_text);

        mailText = (TextView) view.findViewById(R.id.profile_mail);
        View mailEditBtn = view.findViewById(R.id.profile_mail_edit);

        phoneText = (TextView) view.findViewById(R.id.profile_phone);
        View phoneEditBtn = view.findViewById(R.id.profile_phone_edit);

        mailEditBtn.setOnClickListener(this::showMailDialog);
        phoneEditBtn.setOnClickListener(this::showPhoneDialog);

        TextView logoutBtn = (TextView) view.findViewById(R.id.profile_logout);
        // logout is static and takes a View only to fit the click listener signature.
        logoutBtn.setOnClickListener(ProfileFragment::logout);

        setContentContainer((LinearLayout) view.findViewById(R.id.profile_container));

        return view;
    }

    /**
     * PICTURE FUNCTIONS
     */

    private void openGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // EXTRA_LOCAL_ONLY restricts the picker to content already on the device.
        photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        Intent chooserIntent = Intent.createChooser(photoPickerIntent, getString(R.string.profile_picture_dialog_load));

        startActivityForResult(chooserIntent, GALLERY_REQUEST_CODE);
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = FileUtils.createImageFile();
        // The authority string here and in onActivityResult must match the app's declared
        // FileProvider, or getUriForFile throws IllegalArgumentException.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "pt.fenbevio.matosinhosport.provider", photoFile));
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no app able to capture, nothing is started and no result arrives, although
        // photoFile has already been created.
        if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, leaving photoUri and the upload
        // listener untouched.
        if ((requestCode == GALLERY_REQUEST_CODE || requestCode == CAMERA_REQUEST_CODE) && resultCode == Activity.RESULT_OK) {
            photoUri = null;
            if (requestCode == GALLERY_REQUEST_CODE) {
                photoUri = data.getData();
            } else {
                photoUri = FileProvider.getUriForFile(getContext(), "pt.fenbevio.matosinhosport.provider", photoFile);
            }
            // The upload listener is added only once a picture is chosen, so onComplete and
            // onUploadError follow this upload; both call the method again with 2.
            GridRepository.getInstance().addUploadListener(1, this);
            GridRepository.getInstance().uploadProfilePicture(photoUri);
        }
    }

    /**
     * EVENT HANDLING
     */

    @Override
    public void onResume() {
        super.onResume();

        setupToolbar();

        // Update title
        setToolbarTitle(R.string.title_profile);

        registerListeners();

    }

    @Override
    public void onStop() {
        // Each of the three listener kinds registered with 1 is called again with 2 here, before
        // super.onStop runs.
        GridRepository.getInstance().addProfileListener(2, this);
        GridRepository.getInstance().addProfileFieldListener(2, this);
        GridRepository.getInstance().addUploadListener(2, this);
        super.onStop();
    }

    @Override
    public void onComplete() {
        // Show the uploaded picture
        Picasso.get()
                .load(photoUri)
                .into(profileImage);

        showSuccessMessage(getView(), getString(R.string.profile_change_success));

        GridRepository.getInstance().addUploadListener(2, this);
    }

    @Override
    public void onError(AppError error) {
        // Show error
        showState(error.isNetworkError() ? 2 : 4);
    }

    @Override
    public void onUploadError(AppError error) {
        // Reset the picture and show an error message
        Picasso.get().load(R.drawable.user_placeholder)
                .into(profileImage);
        showErrorMessage(getView(), getString(R.string.profile_change_error));
        GridRepository.getInstance().addUploadListener(2, this);
    }

    @Override
    public void onDialogCancel(int dialogId) {
        // Nothing to do here...
    }

    @Override
    public void onDialogResult(int dialogId, int button, String result) {
        // If we have a positive result, send data to the repository
        if (button == Dialog.BUTTON_POSITIVE) {
            // Negative and neutral buttons send nothing to the repository.
            updateProfileField(dialogId, result);
        }
    }

    @Override
    public void onProfileLoaded(Perfil perfil) {
        // Without a profile show the error state, otherwise the content
        showState(perfil == null ? 4 : 5);
        if (perfil == null) return;

        // Update our UI with the selected information
        String imgUrl = ThumbUriHelper.getImageUrl(perfil.getFoto());
        // The placeholder is shown while the remote image loads.
        Picasso.get()
                .load(imgUrl)
                .placeholder(R.drawable.user_placeholder)
                .into(profileImage);

        nameText.setText(perfil.getNome());
        mailText.setText(perfil.getEmail());
        phoneText.setText(perfil.getTelemovel());
    }

    @Override
    public void onFieldUpdated(Object fieldToUpdate, ProfileFieldWrapper wrapper) {
        // If one of the fields is updated, show a success message
        showSuccessMessage(getView(), getString(R.string.profile_change_success));

        // Update related view
        TextView fieldView = null;
        // The API method strings match the ones updateProfileField puts into each wrapper, which
        // picks the view to refresh.
        switch (wrapper.getApiMethod()) {
            case "perfilemail":
                fieldView = mailText;
                break;
            case "perfilphone":
                fieldView = phoneText;
                break;
        }

        // An unrecognised method leaves the views unchanged and skips the profile reload.
        if (fieldView == null) return;
        fieldView.setText(wrapper.getData().toString());

        // Reload the profile
        GridRepository.getInstance().loadProfile(null);
    }

    @Override
    public void onFieldError(AppError error, ProfileFieldWrapper wrapper) {
        // Show an error message
        showErrorMessage(getView(), getString(R.string.profile_change_error));
    }

    /**
     * UI INTERACTION
     */

    private void showPictureDialog(View view) {
        // Id 20 is checked in onOptionSelected, and the option order fixes the indices
        // there: 0 take, 1 load, 2 remove.
        OptionsDialogFragment opt = OptionsDialogFragment.newInstance(20,
                getString(R.string.profile_picture_dialog_title),
                new String[]{getString(R.string.profile_picture_dialog_take),
                        getString(R.string.profile_picture_dialog_load),
                        getString(R.string.profile_picture_dialog_remove)});
        opt.setListener(this);
        opt.showDialog(getParentFragmentManager());
    }

    private void showMailDialog(View view) {
        InputDialogFragment inputDialog = InputDialogFragment.newInstance(
                21,
                getString(R.string.profile_edit_mail_title),
                mailText.getText().toString()
        );
        inputDialog.setListener(this);
        inputDialog.showDialog(getParentFragmentManager());
    }

    private void showPhoneDialog(View view) {
        InputDialogFragment inputDialog = InputDialogFragment.newInstance(
                22,
                getString(R.string.profile_edit_phone_title),
                phoneText.getText().toString()
        );
        inputDialog.setListener(this);
        inputDialog.showDialog(getParentFragmentManager());
    }

    @Override
    public void onOptionSelected(int dialogId, int option) {
        // Only the picture dialog (id 20) is handled here; the input dialogs with ids 21 and 22
        // report through onDialogResult instead.
        switch (dialogId) {
            case 20:
                switch (option) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                    case 2:
                        // Removal only resets the local image to the placeholder and shows the
                        // success message.
                        showPictureUpdated();
                        break;
                }
                break;
        }
    }

    private static void logout(View v) {
        AuthManager.getInstance().logoutFromServer();
    }

    /**
     * UTILS
     */

    private void showPictureUpdated() {
        // Reset the image to the placeholder
        Picasso.get().load(R.drawable.user_placeholder).into(profileImage);

        // Show feedback
        showSuccessMessage(getView(), getString(R.string.profile_change_success));
    }

    private void updateProfileField(int dialogId, String result) {
        ProfileFieldWrapper wrapper;
        // Ids 21 and 22 come from showMailDialog and showPhoneDialog; any other id returns without
        // a request.
        switch (dialogId) {
            case 21:
                wrapper = new ProfileFieldWrapper<>(result, "perfilemail");
                break;
            case 22:
                wrapper = new ProfileFieldWrapper<>(result, "perfilphone");
                break;
            default:
                return;
        }
        GridRepository.getInstance().requestProfileFieldUpdate(wrapper);
    }

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        // The arguments bundle is empty.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

}
