/*
 * Helpers for a fragment that checks and requests a single runtime permission and reads the
 * answer. requestPermission either asks at once or first shows an indefinite snackbar whose OK
 * button asks. The system then calls the fragment's onRequestPermissionsResult with the same
 * request code. The subclass passes the grant results to handlePermissionResult, which on a denial
 * offers a jump to the app's settings.
 */
package base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

/**
 * A fragment that asks for runtime permissions, explaining why first when Android suggests it.
 */
public abstract class PermissionFragment extends Fragment {

    public enum PermissionResult {
        GRANTED, DENIED
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(String permission, @StringRes int rationale, int requestCode, View anchor) {
        // True when the user has denied this permission before without blocking further requests,
        // so the reason is shown first and the request waits for OK.
        if (shouldShowRequestPermissionRationale(permission)) {
            Snackbar.make(anchor, rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, v -> requestPermissions(new String[]{permission}, requestCode))
                    .show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /** A denial is explained, with an action that opens the app's settings. */
    public PermissionResult handlePermissionResult(View anchor, int[] grantResults, @StringRes int deniedExplanation,
                                                   @StringRes int openSettingsAction) {
        // Only the first result is read, since one permission is requested. An empty array, given
        // when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return PermissionResult.GRANTED;
        }
        Snackbar.make(anchor, deniedExplanation, Snackbar.LENGTH_LONG)
                .setAction(openSettingsAction, v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().getPackageName(), null))))
                .show();
        return PermissionResult.DENIED;
    }
}
