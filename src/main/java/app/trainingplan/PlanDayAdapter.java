package app.trainingplan;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import base.BaseAdapter;
import compat.ResourceUtils;
import util.DateUtils2;
import utils.DurationUtils;
import util.ThumbUriHelper;

import java.util.ArrayList;

import pt.fenbevio.grid.data.model.PlanDay;
import pt.fenbevio.matosinhosport.R;

/**
 * Lists the days of a plan week. The row at the selected index is expanded with image, description
 * and duration. Clicking another row selects it; clicking the expanded row opens that day through
 * the item click listener.
 */
public class PlanDayAdapter
        extends BaseAdapter<PlanDay> {

    /**
     * The Selected index.
     */
    private int selectedIndex = 0;

    //region Constructor

    /**
     * Instantiates a new Plan day adapter.
     *
     * @param items         the items
     * @param selectedIndex the selected index
     */
    public PlanDayAdapter(final ArrayList<PlanDay> items, final int selectedIndex) {
        super();

        // The caller's list is kept as given, not copied, so later changes the caller makes to it
        // show up here. -1 selects today's day once the days are bound.
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    //endregion

    //region Selected Index Methods

    private int findTodayIndex() {
        // The search runs only while selectedIndex is -1. If several days match today the last one
        // wins; if none match it stays -1 and no row expands.
        if (this.selectedIndex == -1) {
            for (final PlanDay day : this.items) {
                final long timestamp = Long.parseLong(day.getDia());
                if (DateUtils2.isToday(timestamp)) {
                    this.selectedIndex = this.items.indexOf(day);
                }
            }
        }

        return this.selectedIndex;
    }

    /**
     * Sets the index as selected.
     *
     * @param position the position
     */
    private void setSelectedIndex(final int position) {
        // The old index is saved first because the field is overwritten before both positions are
        // passed to notifyItemChanged().
        final int oldSelectedIndex = this.selectedIndex;
        this.selectedIndex = position;

        this.notifyItemChanged(oldSelectedIndex);
        this.notifyItemChanged(this.selectedIndex);
    }

    //endregion

    //region Recycler Adapter Methods

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final PlanDayViewHolder viewHolder = (PlanDayViewHolder) holder;
        // The selected index is copied into the holder at bind time. Rows bound before a selection
        // change keep the old value until they are bound again.
        viewHolder.bind(position, this.findTodayIndex(), (index) -> this.setSelectedIndex(index));
        // Only the row at the selected index expands. The highlight flag is always false here, so
        // collapsed rows get the plain colours.
        viewHolder.setExpanded(this.findTodayIndex() == position, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_plan_day, parent, false);
        return new PlanDayViewHolder(view);
    }

    //endregion

    //region View Holder Implementation

    private static class PlanDayViewHolder
            extends BaseAdapter.BaseViewHolder<PlanDay> {

        /**
         * The overlay.
         */
        private View overlay;
        /**
         * The listener.
         */
        private PlanDayListener listener;
        /**
         * The position of this row.
         */
        private int position;
        /**
         * The position of the selected row.
         */
        private int selectedPosition;
        /**
         * The image.
         */
        private ImageView imageView;
        /**
         * The weekday.
         */
        private TextView weekdayView;
        /**
         * The value.
         */
        private TextView numberView;
        /**
         * The date.
         */
        private TextView dateView;
        /**
         * The training title.
         */
        private TextView titleView;
        /**
         * The training description.
         */
        private TextView descriptionView;
        /**
         * The duration.
         */
        private TextView durationView;

        /**
         * Instantiates a new View holder.
         *
         * @param itemView the item view
         */
        protected PlanDayViewHolder(final View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.training_weekday_image);
            this.overlay = itemView.findViewById(R.id.training_weekday_overlay);
            this.weekdayView = itemView.findViewById(R.id.training_weekday);
            this.numberView = itemView.findViewById(R.id.training_number);
            this.dateView = itemView.findViewById(R.id.training_date);
            this.titleView = itemView.findViewById(R.id.training_plan_title);
            this.descriptionView = itemView.findViewById(R.id.training_description);
            this.durationView = itemView.findViewById(R.id.training_duration);
        }

        /**
         * The expanded row uses image_overlay. Other rows use plan_day_highlight when highlighted
         * and training_plan_item_background otherwise.
         */
        private int pickOverlayColor(final boolean isMainItem,
                                     final boolean isHighLight) {
            final int overlayColor;
            if (isMainItem) {
                overlayColor = ResourceUtils.getColor(this.itemView.getContext(), R.color.image_overlay);
            } else {
                overlayColor = ResourceUtils.getColor(this.itemView.getContext(),
                                        isHighLight ? R.color.plan_day_highlight :
                                                R.color.training_plan_item_background);
            }
            return overlayColor;
        }

        /**
         * On day click: opens the selected day, or selects this one.
         *
         * @param item the item
         * @param view the view
         */
        private void onDayClick(final PlanDay item,
                                final View view) {
            // Compares the positions stored at the last bind. A click on the row bound as selected
            // opens it; a click on any other row asks the listener to select that row.
            if (this.selectedPosition == this.position) {
                if (this.itemClickListener != null) {
                    this.itemClickListener.onItemClick(item);
                }
            } else {
                if (this.listener != null) {
                    this.listener.onDaySelected(this.position);
                }
            }
        }

        @Override
        protected void bind(@NonNull final PlanDay item,
                               final View itemView) {
            this.weekdayView.setText(DateUtils2.formatWeekday(item.getTimestamp()));
            this.dateView.setText(DateUtils2.formatDate(item.getTimestamp()));

            this.titleView.setText(item.getDesignacao());

            this.numberView.setText(String.valueOf(item.getValor()));

            this.descriptionView.setText(item.getDescr());

            DurationUtils.setDuration(this.durationView,
                                              item.getDuracao(),
                                              R.string.training_plan_duracao);

            final String imageUrl = ThumbUriHelper.toThumbUri(item.getImagem());
            Picasso.get()
                              .load(imageUrl)
                              .placeholder(R.color.colorAccent)
                              .error(R.drawable.placeholder)
                              .into(this.imageView);

            // Captures this bind's item, so a recycled row never reports the day it showed before.
            this.itemView.setOnClickListener((view) -> this.onDayClick(item, view));
        }

        /**
         * Bind.
         *
         * @param position      the position
         * @param selectedIndex the selected index
         * @param listener      the listener
         */
        public void bind(final int position,
                         final int selectedIndex,
                         final PlanDayListener listener) {
            // onDayClick reads these fields only when a click arrives, so they need to be set only
            // before the first click.
            this.position = position;
            this.selectedPosition = selectedIndex;
            this.listener = listener;
        }

        /**
         * Expands or collapses the row.
         *
         * @param isMainItem  whether the row is the expanded one
         * @param isHighLight whether the row is highlighted
         */
        public void setExpanded(final boolean isMainItem,
                                final boolean isHighLight) {
            // Collapsed rows hide the description, duration and image but keep the overlay, which
            // then carries the row's background colour.
            this.descriptionView.setVisibility(isMainItem ? View.VISIBLE : View.GONE);
            this.durationView.setVisibility(isMainItem ? View.VISIBLE : View.GONE);
            this.imageView.setVisibility(isMainItem ? View.VISIBLE : View.GONE);
            this.overlay.setVisibility(View.VISIBLE);

            final int labelColor;
            // Expanded or highlighted rows get the highlight label colour; all others get the
            // plain one.
            if (isMainItem || isHighLight) {
                labelColor = ResourceUtils.getColor(this.itemView.getContext(),
                                         R.color.training_plan_item_highlight);
            } else {
                labelColor = ResourceUtils.getColor(this.itemView.getContext(), R.color.training_plan_item);
            }

            this.titleView.setTextColor(labelColor);
            this.weekdayView.setTextColor(labelColor);
            this.dateView.setTextColor(labelColor);

            this.overlay.setBackgroundColor(this.pickOverlayColor(isMainItem, isHighLight));

            final Resources resources = this.itemView.getContext().getResources();
            final int height;
            if (isMainItem) {
                height = resources.getDimensionPixelOffset(R.dimen.training_plan_day_expanded);
            } else {
                height = resources.getDimensionPixelOffset(R.dimen.training_plan_day_collapsed);
            }

            // The cast requires the row to sit in a RecyclerView, which gives its children
            // RecyclerView.LayoutParams.
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
            params.height = height;
            // Setting the params again makes the view request a new layout, so the height change
            // takes effect.
            this.itemView.setLayoutParams(params);
        }
    }

    //endregion

    //region Item Click Listener

    /**
     * Listener notified when a day row that is not expanded gets clicked.
     */
    public interface PlanDayListener {

        /**
         * On day selected.
         *
         * @param position the position
         */
        void onDaySelected(int position);
    }

    //endregion
}
