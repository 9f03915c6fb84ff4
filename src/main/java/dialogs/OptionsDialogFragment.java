package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog with a title and a list of options; the chosen option's index goes to the listener.
 */
public class OptionsDialogFragment extends DialogFragment {
    private OnOptionSelectedListener listener;

    public interface OnOptionSelectedListener {
        void onOptionSelected(int dialogId, int optionPosition);
    }

    public static OptionsDialogFragment newInstance(int dialogId, String title, String[] options) {
        Bundle args = new Bundle();
        args.putInt("dialog_id", dialogId);
        args.putString("title", title);
        args.putStringArray("options", options);
        OptionsDialogFragment fragment = new OptionsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) { setListener(listener); }

    public void showDialog(FragmentManager manager) {
        show(manager, "OptionsDialogFragment");
    }

    public void show(FragmentManager manager) { showDialog(manager); }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setItems(args.getStringArray("options"), (dialog, which) -> {
                    if (listener != null) listener.onOptionSelected(args.getInt("dialog_id"), which);
                })
                .create();
    }
}
