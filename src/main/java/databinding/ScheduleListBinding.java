/*
 * Binds the day schedule layout by hand, looking up the list, the day title and the add-event
 * button once so the fragment can fill and wire them. Nothing here observes data:
 * setLifecycleOwner does nothing and there is no setViewModel.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import pt.fenbevio.matosinhosport.R;

/**
 * The day's schedule layout: the day's title, its entries and the add-event button.
 */
public class ScheduleListBinding {

    private final View root;
    public final RecyclerView scheduleList;
    public final TextView dayText;
    public final View addEventButton;

    private ScheduleListBinding(View root) {
        this.root = root;
        scheduleList = root.findViewById(R.id.schedule_list);
        dayText = root.findViewById(R.id.day_text);
        addEventButton = root.findViewById(R.id.add_event_button);
    }

    public static ScheduleListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The attach flag is passed to the inflater unchanged; when it is true and a parent is
        // given, the lookups run on the returned parent.
        return new ScheduleListBinding(inflater.inflate(R.layout.schedule_list, parent, attach));
    }

    /** The layout binds no live data, so the owner is not needed. */
    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    public View getRoot() {
        return root;
    }
}
