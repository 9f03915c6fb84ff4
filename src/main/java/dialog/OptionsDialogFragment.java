package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A question with a title, a message and up to two buttons (positive, negative); the button
 * pressed and the dismissal go to the listener with the request code.
 */
public class OptionsDialogFragment extends DialogFragment {
    private Listener listener;

    public interface Listener {
        void onDialogDismiss(int requestCode);

        /** which: Dialog.BUTTON_POSITIVE or Dialog.BUTTON_NEGATIVE. */
        void onConfirmResult(int requestCode, int which);
    }

    public static OptionsDialogFragment newInstance(int requestCode, String title, String message, int[] buttonLabels) {
        Bundle args = new Bundle();
        args.putInt("request_code", requestCode);
        args.putString("title", title);
        args.putString("message", message);
        args.putIntArray("buttons", buttonLabels);
        OptionsDialogFragment fragment = new OptionsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "OptionsDialogFragment");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int[] buttons = args.getIntArray("buttons");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"));
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            if (listener != null) listener.onConfirmResult(args.getInt("request_code"), which);
        };
        if (buttons != null && buttons.length > 0) builder.setPositiveButton(buttons[0], onClick);
        if (buttons != null && buttons.length > 1) builder.setNegativeButton(buttons[1], onClick);
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) listener.onDialogDismiss(requireArguments().getInt("request_code"));
    }
}
