/*
 * Binds the occurrence detail screen. The constructor finds the views, and setViewModel observes
 * two streams. The occurrence stream fills the title, the date line and the description. The load
 * state stream toggles the progress bar and the error text. Both observers use the owner from
 * setLifecycleOwner, so that call has to come first. The colour bar is public and left untouched
 * here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import app.occurrence.OccurrenceDetailViewModel;
import pt.fenbevio.grid.ui.ResultState;
import pt.fenbevio.matosinhosport.R;

/**
 * The occurrence detail layout: its colour bar, its fields from the view model's occurrence, a
 * progress bar while loading and a message when loading failed.
 */
public class OccurrenceDetailBinding {

    private final View root;
    public final View colorIndicator;
    public final TextView title;
    public final TextView date;
    public final TextView description;
    public final View progress;
    public final TextView error;
    private LifecycleOwner lifecycleOwner;

    private OccurrenceDetailBinding(View root) {
        this.root = root;
        colorIndicator = root.findViewById(R.id.color_indicator);
        title = root.findViewById(R.id.occurrence_title);
        date = root.findViewById(R.id.occurrence_date);
        description = root.findViewById(R.id.occurrence_description);
        progress = root.findViewById(R.id.occurrence_progress);
        error = root.findViewById(R.id.occurrence_error);
    }

    public static OccurrenceDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new OccurrenceDetailBinding(inflater.inflate(R.layout.occurrence_detail, parent, attach));
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public void setViewModel(OccurrenceDetailViewModel viewModel) {
        viewModel.occurrence.observe(lifecycleOwner, occurrence -> {
            // Each occurrence posted must be non-null, because its fields are read directly.
            title.setText(occurrence.getTitulo());
            // The date and the time fill the occurrence_date_time format string as its first and
            // second arguments.
            date.setText(root.getContext().getString(R.string.occurrence_date_time, occurrence.getData(), occurrence.getHora()));
            description.setText(occurrence.getDescricao());
        });
        viewModel.state.observe(lifecycleOwner, state -> {
            progress.setVisibility(state.getStatus() == ResultState.Status.RUNNING ? View.VISIBLE : View.GONE);
            // NO_RESULTS counts as a failure here, so an empty answer shows the same error text as
            // a failed or offline load. SUCCESS, RUNNING and any other status hide the error text.
            boolean failed = state.getStatus() == ResultState.Status.FAILED || state.getStatus() == ResultState.Status.NO_NETWORK
                    || state.getStatus() == ResultState.Status.NO_RESULTS;
            error.setVisibility(failed ? View.VISIBLE : View.GONE);
        });
    }

    public View getRoot() {
        return root;
    }
}
