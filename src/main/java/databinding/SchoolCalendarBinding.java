/*
 * Binds the school calendar layout and keeps three filter checkboxes and the week switch in step
 * with CalendarViewModel. Each filter takes its check state from one LiveData and its label from
 * another, and reports toggles back through the view model's setters. The switch sets the view
 * mode and swaps which calendar widget is visible. setLifecycleOwner must run before setViewModel,
 * because bindFilter observes with the stored owner.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.alamkanak.weekview.WeekView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.calendar.CalendarViewMode;
import app.calendar.CalendarViewModel;
import pt.fenbevio.matosinhosport.R;

/**
 * The school calendar's layout: the two calendar widgets, the three type filters (labels and
 * checks from the view model, toggles back to it) and the month/week switch, which sets the view
 * model's mode and shows that mode's widget.
 */
public class SchoolCalendarBinding {

    private final View root;
    public final MaterialCalendarView monthView;
    public final WeekView weekView;
    public final CheckBox filterActivities;
    public final CheckBox filterEvents;
    public final CheckBox filterOther;
    public final CompoundButton weekMode;
    private LifecycleOwner lifecycleOwner;

    private SchoolCalendarBinding(View root) {
        this.root = root;
        monthView = root.findViewById(R.id.month_view);
        weekView = root.findViewById(R.id.week_view);
        filterActivities = root.findViewById(R.id.filter_activities);
        filterEvents = root.findViewById(R.id.filter_events);
        filterOther = root.findViewById(R.id.filter_other);
        weekMode = root.findViewById(R.id.week_mode);
    }

    public static SchoolCalendarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new SchoolCalendarBinding(inflater.inflate(R.layout.school_calendar, parent, attach));
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public void setViewModel(CalendarViewModel viewModel) {
        // The filters are bound before their listeners are set, so the initial setChecked calls do
        // not reach the view model.
        bindFilter(filterActivities, viewModel.getActivitiesLabel(), viewModel.getShowActivities());
        bindFilter(filterEvents, viewModel.getEventsLabel(), viewModel.getShowEvents());
        bindFilter(filterOther, viewModel.getOtherLabel(), viewModel.getShowOther());
        filterActivities.setOnCheckedChangeListener((button, checked) -> viewModel.setShowActivities(checked));
        filterEvents.setOnCheckedChangeListener((button, checked) -> viewModel.setShowEvents(checked));
        filterOther.setOnCheckedChangeListener((button, checked) -> viewModel.setShowOther(checked));
        // Only WEEK_VIEW checks the switch; any other mode, null included, starts in month view.
        weekMode.setChecked(viewModel.getViewMode().get() == CalendarViewMode.WEEK_VIEW);
        // Shows the matching widget directly, because the listener is set afterwards and does not
        // fire for this first state.
        showMode(weekMode.isChecked());
        weekMode.setOnCheckedChangeListener((button, week) -> {
            viewModel.setViewMode(week ? CalendarViewMode.WEEK_VIEW : CalendarViewMode.MONTH_VIEW);
            showMode(week);
        });
    }

    private void bindFilter(CheckBox box, LiveData<String> label, LiveData<Boolean> shown) {
        // A null or not yet set value leaves the box unchecked until the observer delivers a
        // value.
        box.setChecked(Boolean.TRUE.equals(shown.getValue()));
        label.observe(lifecycleOwner, box::setText);
        shown.observe(lifecycleOwner, checked -> {
            // The guard skips values the box already shows, such as the echo of the user's own
            // toggle coming back from the view model.
            if (box.isChecked() != checked) {
                box.setChecked(checked);
            }
        });
    }

    private void showMode(boolean week) {
        // Exactly one widget is visible at a time: week mode hides the month grid, and month mode
        // hides the week view.
        monthView.setVisibility(week ? View.GONE : View.VISIBLE);
        weekView.setVisibility(week ? View.VISIBLE : View.GONE);
    }

    public View getRoot() {
        return root;
    }
}
