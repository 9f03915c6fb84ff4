/*
 * Screen listing the Schedule entries of one day. newInstance stores the list and a day string in
 * the arguments; onCreate reads them back and creates the adapter. onCreateView then binds the
 * list, the day title and an add-event button. Tapping a row opens the event, occurrence or class
 * detail fragment chosen by the entry's type letter.
 */
package schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import databinding.ScheduleListBinding;

import java.util.ArrayList;
import java.util.List;

import event.AddEventFragment;
import app.occurrence.OccurrenceDetailFragment;
import util.ArgumentUtils;
import util.DateUtils2;
import base.BaseAdapter;
import base.BaseFragment;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.matosinhosport.R;

import classdetail.ClassDetailFragment;

public class ScheduleListFragment extends BaseFragment implements BaseAdapter.OnItemClickListener<Schedule> {


    private ScheduleAdapter adapter;
    private List<Schedule> scheduleList;
    /**
     * Day string from the arguments, empty when absent; it is passed unchanged to AddEventFragment
     * and formatted for the title.
     */
    private String day;


    private void onAddEventClicked(final View view) {
        showFragment(AddEventFragment.newInstance(day), R.id.container, "AddEventFragment");
    }

    /**
     * Data goes into the arguments bundle rather than a constructor, because the system recreates
     * fragments with the no-argument constructor and restores only their arguments.
     */
    public static ScheduleListFragment newInstance(final ArrayList<Schedule> schedule, final String day) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("schedule_list", schedule);
        bundle.putString("schedule_day", day);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ScheduleViewModel viewModel = new ViewModelProvider(this).get(ScheduleViewModel.class);

        this.adapter = new ScheduleAdapter(this);
        // Read in onCreate, before onCreateView uses them; if the view is recreated on the same
        // instance, onCreateView reuses these values.
        this.scheduleList = ArgumentUtils.getList(getArguments(), "schedule_list");
        this.day = ArgumentUtils.getString(getArguments(), "schedule_day", "");

    }



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ScheduleListBinding binding = ScheduleListBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        setupRecyclerView(binding.scheduleList, adapter);
        this.adapter.setItems(this.scheduleList);

        binding.dayText.setText(DateUtils2.formatDayTitle(this.day));
        binding.addEventButton.setOnClickListener(this::onAddEventClicked);

        return binding.getRoot();
    }

    @Override
    public void onItemClick(Schedule schedule) {
        BaseFragment fragment;
        String type = schedule.getTipo();
        String tag;
        if (TextUtils.isEmpty(type)) {
            return;
        }

        switch (type.toUpperCase()) {
            case "E":
                fragment = eventdetail.EventDetailFragment.newInstance(schedule.getId(), schedule.getCor(), schedule.getData());
                tag = "EventDetailFragment";
                break;
            case "O":
                fragment = OccurrenceDetailFragment.newInstance(schedule.getId(), schedule.getCor());
                tag = "OcorrenciaDetailFragment";
                break;
            case "A":
                fragment = ClassDetailFragment.newInstance(schedule.getId(), schedule.getData());
                tag = "ClassDetailFragment";
                break;
            default:
                return;
        }

        showFragment(fragment, R.id.container, tag);
    }

    @Override
    public void onResume() {
        // The toolbar is set up and titled on every resume, not only once.
        super.onResume();
        setupToolbar();
        setToolbarTitle(R.string.title_day_events);
    }
}
