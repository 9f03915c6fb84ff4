/*
 * Binds the more-options screen. It holds the options list and the profile header for the fragment
 * and, once setViewModel runs, fills the header's name and photo from the view model's profile on
 * every change. The owner given to setLifecycleOwner scopes that observer, so it has to be set
 * first.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.sport.MoreOptionsViewModel;
import pt.fenbevio.matosinhosport.R;

/**
 * Binding of more_options.xml (written by hand): the profile header shows the view model's
 * profile name and photo.
 */
public class MoreOptionsBinding {
    private final View root;
    public final RecyclerView optionsList;
    public final View profileHeader;
    private final TextView profileName;
    private final ImageView profileImage;
    private LifecycleOwner lifecycleOwner;

    private MoreOptionsBinding(View root) {
        this.root = root;
        optionsList = root.findViewById(R.id.options_list);
        profileHeader = root.findViewById(R.id.profile_header);
        profileName = root.findViewById(R.id.profile_header_name);
        profileImage = root.findViewById(R.id.profile_header_image);
    }

    public static MoreOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new MoreOptionsBinding(inflater.inflate(R.layout.more_options, parent, attachToParent));
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public void setViewModel(MoreOptionsViewModel viewModel) {
        viewModel.profile.observe(lifecycleOwner, profile -> {
            // A null profile clears the name and passes a null photo, so the header empties
            // instead of keeping the previous profile.
            profileName.setText(profile == null ? null : profile.getNome());
            // Image loading is left to the view model's static helper, which receives null photos
            // as well.
            MoreOptionsViewModel.loadProfileImage(profileImage, profile == null ? null : profile.getFoto());
        });
    }

    public View getRoot() {
        return root;
    }
}
