/*
 * Shows the details of one occurrence. newInstance packs an id and a colour into the arguments,
 * and onCreate reads them back and obtains the view model. onCreateView then binds the layout to
 * that view model, tints the colour indicator and starts loading the occurrence. The binding gets
 * the view lifecycle owner, so LiveData updates from the view model reach the layout only while
 * the view exists.
 */
package app.occurrence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import databinding.OccurrenceDetailBinding;

import util.ArgumentUtils;
import compat.ResourceUtils;
import util.ColorUtils;

import base.BaseFragment;

import pt.fenbevio.matosinhosport.R;

public class OccurrenceDetailFragment extends BaseFragment {

    private OccurrenceDetailViewModel viewModel;
    private String eventId;
    private String eventColor;


    /**
     * The keys written here must match the ones onCreate reads back. Renaming one side alone leaves the
     * field at its fallback value.
     */
    public static OccurrenceDetailFragment newInstance(String eventId, String eventColor) {
        Bundle args = new Bundle();
        args.putString("id", eventId);
        args.putString("event_color", eventColor);
        OccurrenceDetailFragment fragment = new OccurrenceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A ViewModelProvider scoped to this fragment returns the same view model across
        // configuration changes, so the loaded state survives recreation.
        viewModel = new ViewModelProvider(this).get(OccurrenceDetailViewModel.class);
        eventId = ArgumentUtils.getString(getArguments(), "id", "");
        eventColor = ArgumentUtils.getString(getArguments(), "event_color", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OccurrenceDetailBinding dataBinding = OccurrenceDetailBinding.inflate(inflater, container, false);
        dataBinding.setLifecycleOwner(getViewLifecycleOwner());
        dataBinding.setViewModel(viewModel);
        // The check below switches to the fallback whenever the parsed result is 0, whatever the
        // input string was.
        int color = ColorUtils.parseColor(eventColor);
        // Fall back to a colour resource when the event colour is unusable
        if(color == 0) {
            color = ResourceUtils.getColor(getContext(), R.color.month_calendar_filter_other);
        }
        ColorUtils.applyColor(dataBinding.colorIndicator, color);
        // The load runs on every view creation, so a fragment whose view is rebuilt fetches the
        // occurrence again.
        viewModel.loadOcorrencia(eventId);
        return dataBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar and title are reapplied on each resume, not once when the view is created.
        setupToolbar();
        setTitle(R.string.title_occurrence_detail);

    }
}
