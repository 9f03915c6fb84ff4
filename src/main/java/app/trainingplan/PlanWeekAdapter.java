/*
 * Shows plan weeks as rows with a title and a start–end date range, coloured differently for the
 * current week. This class only creates holders. onBindViewHolder and the item list are inherited
 * from BaseAdapter, and each holder's bind fills the views and picks the highlight or the plain
 * colours. Row views are looked up once in the holder's constructor.
 */
package app.trainingplan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseAdapter;
import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.matosinhosport.R;
import compat.ResourceUtils;
import util.DateUtils2;

/**
 * Package-private, so only classes in this package, such as TrainingPlanFragment, can create it.
 */
class PlanWeekAdapter
        extends BaseAdapter<PlanWeek> {

    //region Base Adapter Methods

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                              final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.row_plan_week, parent, false);
        return new PlanWeekViewHolder(view);
    }

    //endregion

    //region ViewHolder Implementation

    private static class PlanWeekViewHolder
            extends BaseAdapter.BaseViewHolder<PlanWeek> {

        /**
         * The week title.
         */
        private TextView weekTitle;

        /**
         * The week range.
         */
        private TextView weekRange;

        /**
         * Instantiates a new PlanWeekViewHolder.
         *
         * @param itemView the item view
         */
        public PlanWeekViewHolder(@NonNull final View itemView) {
            super(itemView);

            this.weekTitle = itemView.findViewById(R.id.training_plan_week_title);
            this.weekRange = itemView.findViewById(R.id.training_plan_week_range);
        }

        /**
         * Joins the two formatted timestamps with a spaced hyphen: a start formatted as A and an
         * end formatted as B give "A - B".
         */
        private String formatRange(final PlanWeek item) {
            final long startDate = item.getStartTimestamp();
            final long endDate = item.getEndTimestamp();
            return DateUtils2.formatDate(startDate) + " - " + DateUtils2.formatDate(endDate);
        }

        @Override
        protected void bind(@NonNull final PlanWeek item,
                               final View itemView) {
            this.weekTitle.setText(item.getDesignacao());
            // The range uses getStartTimestamp and getEndTimestamp, while the current-week test
            // below uses getInicio.
            this.weekRange.setText(this.formatRange(item));

            // The current week is highlighted
            if (DateUtils2.isCurrentWeek(item.getInicio())) {
                // Both branches set the background and both label colours, because a recycled
                // holder keeps whatever colours the previous bind gave it.
                this.itemView.setBackgroundColor(ResourceUtils.getColor(itemView.getContext(), R.color.plan_day_highlight));
                final int labelColor = ResourceUtils.getColor(this.itemView.getContext(), R.color.training_plan_item_highlight);
                this.weekTitle.setTextColor(labelColor);
                this.weekRange.setTextColor(labelColor);
            } else {
                // A recycled row that showed the current week gets the row layout's plain look back.
                this.itemView.setBackground(null);
                final int labelColor = ResourceUtils.getColor(this.itemView.getContext(), R.color.training_plan_item);
                this.weekTitle.setTextColor(labelColor);
                this.weekRange.setTextColor(labelColor);
            }
        }
    }

    //endregion
}
