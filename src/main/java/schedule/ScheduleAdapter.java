/*
 * Shows Schedule rows in a RecyclerView. onCreateViewHolder inflates row_schedule_item and wraps
 * it in a ScheduleViewHolder, whose bind fills the weekday, day, card colour, title, time range
 * and description from one item. The list and the click listener live in the BaseAdapter fields
 * that the constructor sets.
 */
package schedule;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import base.BaseAdapter;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.matosinhosport.R;
import util.DateUtils2;

public class ScheduleAdapter extends BaseAdapter<Schedule> {

    /**
     * Starts with an empty list; items are supplied later, for example by ScheduleListFragment
     * through setItems.
     */
    public ScheduleAdapter(final BaseAdapter.OnItemClickListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule_item, parent, false);
        return new ScheduleViewHolder(v);
    }



    static class ScheduleViewHolder extends BaseViewHolder<Schedule> {


        private TextView weekdayView;
        private TextView dayView;
        private CardView cardView;
        private TextView titleView;
        private TextView timeRangeView;
        private TextView descriptionView;

        /**
         * Looks up each child view once per holder, so bind only sets values when a row is
         * recycled.
         */
        protected ScheduleViewHolder(View view) {
            super(view);
            this.weekdayView = view.findViewById(R.id.row_schedule_weekday);
            this.dayView = view.findViewById(R.id.row_schedule_day);
            this.cardView = view.findViewById(R.id.row_schedule_card);
            this.titleView = view.findViewById(R.id.row_schedule_title);
            this.timeRangeView = view.findViewById(R.id.row_schedule_time_range);
            this.descriptionView = view.findViewById(R.id.row_schedule_description);
        }

        @Override
        protected void bind(Schedule item, View view) {
            String weekday = DateUtils2.formatWeekday(item.getTimestamp());
            this.weekdayView.setText(weekday);

            String day = DateUtils2.formatDay(item.getTimestamp());
            this.dayView.setText(day);

            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for an unknown string, so getCor must hold such a value.
            this.cardView.setBackgroundColor(Color.parseColor(item.getCor()));

            this.titleView.setText(item.getTexto1());
            // The time_range resource receives getInicio and getFim as its first and second format
            // arguments.
            final String timeRange = App.getContext().getString(R.string.time_range, item.getInicio(), item.getFim());
            this.timeRangeView.setText(timeRange);

            this.descriptionView.setText(item.getTexto2());

        }


    }
}
