package app.trainingplan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import base.BaseAdapter;
import util.ThumbUriHelper;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.model.Exercicio;
import pt.fenbevio.matosinhosport.R;

/**
 * Lists a day's exercises with thumbnail, title, text and check mark. Row clicks and check toggles
 * both go to one ExerciseCheckListener.
 */
public class ExerciseAdapter
        extends BaseAdapter<Exercicio> {

    /**
     * All the checked exercises.
     */
    private List<Exercicio> checkedExercises;

    /**
     * The check listener.
     */
    private ExerciseCheckListener listener;

    /**
     * Instantiates a new Exercise adapter.
     */
    public ExerciseAdapter() {
        super();

        this.checkedExercises = new ArrayList<>();
    }

    /**
     * Sets the check status for the exercise.
     *
     * @param item      the item
     * @param isChecked the is checked
     */
    public void setExerciseChecked(final Exercicio item,
                                   final boolean isChecked) {
        // The row is bound again, so a reverted flag shows at once.
        item.setCheck(isChecked);
        this.notifyItemChanged(this.items.indexOf(item));
    }

    /**
     * Sets the listener.
     *
     * @param listener the listener
     */
    public void setListener(final ExerciseCheckListener listener) {
        this.listener = listener;
    }

    //region Recycler Adapter Methods

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,
                        final int position) {
        // The cast holds because every holder this adapter creates is an ExerciseViewHolder.
        final ExerciseViewHolder viewHolder = (ExerciseViewHolder) holder;
        final Exercicio item = this.items.get(position);
        // The adapter's current listener is handed to the holder on every bind.
        viewHolder.bind(item, this.checkedExercises.contains(item), this.listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                              final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.row_plan_day_exercise, parent, false);

        return new ExerciseViewHolder(view);
    }

    //endregion

    //region ViewHolder Implementation

    private static class ExerciseViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * The exercise image.
         */
        private ImageView image;

        /**
         * The exercise title.
         */
        private TextView designation;

        /**
         * The exercise content.
         */
        private TextView content;

        /**
         * The exercise check.
         */
        private CheckedTextView check;

        /**
         * The container.
         */
        private View container;


        /**
         * The click listener.
         */
        private ExerciseCheckListener checkListener;

        /**
         * Data binding for the OnCheckChanger.
         */
        private AtomicBoolean checkBinding;

        /**
         * Instantiates a new Exercise view holder.
         *
         * @param itemView the item view
         */
        public ExerciseViewHolder(@NonNull final View itemView) {
            super(itemView);

            this.checkBinding = new AtomicBoolean();
            this.image = itemView.findViewById(R.id.training_exercise_image);
            this.designation = itemView.findViewById(R.id.training_exercise_designacao);
            this.content = itemView.findViewById(R.id.training_exercise_content);
            this.check = itemView.findViewById(R.id.training_exercise_check);
            this.container = itemView.findViewById(R.id.training_exercise_container);
        }

        /**
         * On item Click.
         *
         * @param item the item
         * @param view the root view
         */
        private void onContainerClick(@NonNull final Exercicio item,
                                      final View view) {
            // Row clicks are dropped while no listener is set.
            if (this.checkListener != null) {
                this.checkListener.onItemClick(item);
            }
        }

        /**
         * On check event.
         *
         * @param item the item
         * @param view the view
         */
        private void onCheckClick(final Exercicio item,
                                  final View view) {
            // The view is toggled first and its state read back, so isChecked is the state after
            // this click.
            this.check.toggle();
            final boolean isChecked = this.check.isChecked();

            // Without a listener the mark still flips on screen, but the item's flag stays
            // unchanged.
            if (this.checkListener != null) {
                item.setCheck(isChecked);
                this.checkListener.onExerciseChecked(item, isChecked);
            }
        }

        /**
         * Bind.
         *
         * @param item     the item
         * @param checked  the is checked
         * @param listener the listener
         */
        public void bind(final Exercicio item,
                         final boolean checked,
                         final ExerciseCheckListener listener) {
            this.checkBinding.set(checked);
            // Stored on each bind, so a recycled holder reports to whatever listener the adapter
            // has at that bind.
            this.checkListener = listener;

            // The click lambdas capture this bind's item and replace the earlier ones, so a
            // recycled row never reports the exercise it showed before.
            this.container.setOnClickListener((view) -> this.onContainerClick(item, view));

            final String imageUrl = ThumbUriHelper.toThumbUri(item.getImagem());
            Picasso.get()
                              .load(imageUrl)
                              .into(this.image);

            this.designation.setText(item.getDesignacao());
            this.content.setText(item.getTexto());

            // Both listeners are in place before setChecked, and setChecked does not fire click
            // listeners, so restoring the state here reports nothing.
            this.check.setOnClickListener((view) -> this.onCheckClick(item, view));
            this.check.setChecked(item.isCheck());
        }
    }

    //endregion

    /**
     * The Interface ExerciseCheckListener.
     */
    public interface ExerciseCheckListener
            extends BaseAdapter.OnItemClickListener<Exercicio> {

        /**
         * On exercise checked.
         *
         * @param item      the item
         * @param isChecked the is checked
         */
        void onExerciseChecked(Exercicio item,
                               boolean isChecked);
    }
}
