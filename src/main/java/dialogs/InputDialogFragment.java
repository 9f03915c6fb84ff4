/*
 * Asks the user for one line of text in an AlertDialog. newInstance stores the id, title and
 * initial text in the arguments, and onCreateDialog builds the dialog from them. A listener must
 * be set before showDialog for any answer to arrive. OK reports the typed text, while Cancel, back
 * or a touch outside report a cancel; each carries the dialog id.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog with a title and one text field; OK hands the text to the listener, Cancel cancels.
 */
public class InputDialogFragment extends DialogFragment {
    /**
     * Held only in this field and not in the arguments; while it is null, the dialog's answers go
     * nowhere.
     */
    private OnInputListener listener;

    public interface OnInputListener {
        void onDialogCancel(int dialogId);

        void onDialogResult(int dialogId, int button, String result);
    }

    public static InputDialogFragment newInstance(int dialogId, String title, String initialText) {
        Bundle args = new Bundle();
        args.putInt("dialog_id", dialogId);
        args.putString("title", title);
        args.putString("text", initialText);
        InputDialogFragment fragment = new InputDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnInputListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "InputDialogFragment");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int dialogId = args.getInt("dialog_id");
        EditText input = new EditText(requireContext());
        input.setText(args.getString("text"));
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // which is the positive-button constant here, so callers receive it as the
                    // button argument.
                    if (listener != null) listener.onDialogResult(dialogId, which, input.getText().toString());
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) listener.onDialogCancel(dialogId);
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Handles closing without a button, such as back or a touch outside. The Cancel button
        // reports through its own click handler, so each close reports only once.
        if (listener != null) listener.onDialogCancel(requireArguments().getInt("dialog_id"));
    }
}
