/*
 * Binds the absence report form by hand and keeps its text field and the view model's absenceText
 * in step both ways. Typing sets the observable, and a change to the observable rewrites the field
 * only when the text differs. The view model's state drives the buttons, the progress bar and the
 * message. setLifecycleOwner has to run before setViewModel, and each call to setViewModel adds
 * another callback and another text watcher.
 */
package databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.absence.ReportAbsenceViewModel;
import pt.fenbevio.grid.ui.ResultState;
import pt.fenbevio.matosinhosport.R;

/**
 * Binding of report_absence.xml (written by hand): the text field and the view model's
 * absenceText follow each other; the state disables the buttons while sending and shows the
 * outcome.
 */
public class ReportAbsenceBinding {
    private final View root;
    public final EditText absenceTextInput;
    public final View addPictureButton;
    public final View submitButton;
    public final RecyclerView documentsList;
    /**
     * The buttons come from an included layout, which is found by its id and then searched for the
     * cancel button.
     */
    public final Buttons buttonsLayout;
    private final View progress;
    private final TextView stateMessage;
    private LifecycleOwner lifecycleOwner;

    /** The included report_absence_buttons.xml. */
    public static class Buttons {
        public final View cancelButton;

        Buttons(View root) {
            cancelButton = root.findViewById(R.id.cancel_button);
        }
    }

    private ReportAbsenceBinding(View root) {
        this.root = root;
        absenceTextInput = root.findViewById(R.id.absence_text_input);
        addPictureButton = root.findViewById(R.id.add_picture_button);
        submitButton = root.findViewById(R.id.submit_button);
        documentsList = root.findViewById(R.id.documents_list);
        buttonsLayout = new Buttons(root.findViewById(R.id.buttons_layout));
        progress = root.findViewById(R.id.absence_progress);
        stateMessage = root.findViewById(R.id.absence_state_message);
    }

    public static ReportAbsenceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ReportAbsenceBinding(inflater.inflate(R.layout.report_absence, parent, attachToParent));
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public void setViewModel(ReportAbsenceViewModel viewModel) {
        // Seeds the field from the current value before any listener exists, so this first setText
        // is not written back to the view model.
        absenceTextInput.setText(viewModel.absenceText.get());
        viewModel.absenceText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                String text = viewModel.absenceText.get();
                // Compares before writing, because setText would fire the text watcher, which sets
                // absenceText again; the equality check ends that loop. A null value counts as an
                // empty string.
                if (!absenceTextInput.getText().toString().equals(text == null ? "" : text)) {
                    absenceTextInput.setText(text);
                }
            }
        });
        absenceTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit pushes the full text, which triggers the callback above; that
                // callback finds equal texts and stops there.
                viewModel.absenceText.set(s.toString());
            }
        });
        viewModel.state.observe(lifecycleOwner, this::showState);
    }

    private void showState(ResultState state) {
        ResultState.Status status = state.getStatus();
        boolean running = status == ResultState.Status.RUNNING;
        // Both buttons are disabled only while a request is running, so the form cannot be sent
        // again during a request.
        submitButton.setEnabled(!running);
        addPictureButton.setEnabled(!running);
        progress.setVisibility(running ? View.VISIBLE : View.GONE);
        // The message shows for every status except RUNNING and SUCCESS; SUCCESS_SUBMIT does show
        // it.
        stateMessage.setVisibility(running || status == ResultState.Status.SUCCESS ? View.GONE : View.VISIBLE);
        // SUCCESS_SUBMIT shows the view model's static success message and NO_NETWORK shows the
        // offline text. Every other status, including FAILED and NO_RESULTS, falls through to the
        // submit error text.
        if (status == ResultState.Status.SUCCESS_SUBMIT) {
            stateMessage.setText(ReportAbsenceViewModel.successMessage);
        } else if (status == ResultState.Status.NO_NETWORK) {
            stateMessage.setText(R.string.state_no_network);
        } else {
            stateMessage.setText(R.string.absence_submit_error);
        }
    }

    public View getRoot() {
        return root;
    }
}
