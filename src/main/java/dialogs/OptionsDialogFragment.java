/*
 * Shows either a pick list or a confirmation message, chosen by which arguments are present. Both
 * public newInstance methods put their content in a Bundle and pass it to the private one, which
 * adds the id and title. Clicks go to the matching listener. Every close, whatever caused it,
 * reaches the Listener through onDismiss. Listeners live only in fields and must be set before
 * showing.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog with a title and either a list of options, whose chosen index goes to the
 * OnOptionSelectedListener, or a message with up to two buttons (positive, negative), whose
 * pressed button and dismissal go to the Listener; both with the dialog's id.
 */
public class OptionsDialogFragment extends DialogFragment {
    private OnOptionSelectedListener listener;
    private Listener confirmListener;

    public interface OnOptionSelectedListener {
        void onOptionSelected(int dialogId, int optionPosition);
    }

    public interface Listener {
        void onDialogDismiss(int requestCode);

        /** which: Dialog.BUTTON_POSITIVE or Dialog.BUTTON_NEGATIVE. */
        void onConfirmResult(int requestCode, int which);
    }

    public static OptionsDialogFragment newInstance(int dialogId, String title, String[] options) {
        Bundle args = new Bundle();
        args.putStringArray("options", options);
        return newInstance(dialogId, title, args);
    }

    /**
     * buttonLabels are string resource ids: the first labels the positive button, the second the
     * negative, and any further ones are ignored.
     */
    public static OptionsDialogFragment newInstance(int requestCode, String title, String message, int[] buttonLabels) {
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putIntArray("buttons", buttonLabels);
        return newInstance(requestCode, title, args);
    }

    private static OptionsDialogFragment newInstance(int dialogId, String title, Bundle args) {
        args.putInt("dialog_id", dialogId);
        args.putString("title", title);
        OptionsDialogFragment fragment = new OptionsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.confirmListener = listener;
    }

    /**
     * Another name for setListener with an option listener; it sets the same field.
     */
    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) { setListener(listener); }

    public void showDialog(FragmentManager manager) {
        show(manager, "OptionsDialogFragment");
    }

    /**
     * Overloads DialogFragment's two-argument show with a fixed tag.
     */
    public void show(FragmentManager manager) { showDialog(manager); }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int dialogId = args.getInt("dialog_id");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(args.getString("title"));
        String[] options = args.getStringArray("options");
        // The options array takes priority: a dialog built with options never shows a message or
        // buttons.
        if (options != null) {
            return builder.setItems(options, (dialog, which) -> {
                if (listener != null) listener.onOptionSelected(dialogId, which);
            }).create();
        }
        int[] buttons = args.getIntArray("buttons");
        // One handler serves both buttons, and which tells them apart.
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            if (confirmListener != null) confirmListener.onConfirmResult(dialogId, which);
        };
        builder.setMessage(args.getString("message"));
        // A null or empty label array gives a message-only dialog with no buttons.
        if (buttons != null && buttons.length > 0) builder.setPositiveButton(buttons[0], onClick);
        if (buttons != null && buttons.length > 1) builder.setNegativeButton(buttons[1], onClick);
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also fires after a button click or a list choice, so a Listener gets onConfirmResult
        // before onDialogDismiss for the same close.
        if (confirmListener != null) confirmListener.onDialogDismiss(requireArguments().getInt("dialog_id"));
    }
}
