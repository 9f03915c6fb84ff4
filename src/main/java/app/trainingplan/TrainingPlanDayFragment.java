/*
 * Shows one plan day as a header with weekday, date, title, description, number, duration and
 * image, above a list of exercises. onViewCreated registers this DayDetailCallback with
 * GridRepository and asks it to refresh planDay. onSuccess and onError then set the screen state,
 * and onSuccess fills the header and the exercise adapter. onResume registers again and restores
 * the adapter listeners, while onPause unregisters, releases the adapter and clears pending saves.
 * Checking an exercise updates its row at once, saves the flag on an io thread and reverts the row
 * if the save fails.
 */
package app.trainingplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import app.callbacks.DayDetailCallback;
import app.subscriber.GridRepository;
import base.BaseFragment;
import errors.AppError;
import logging.Logger;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Exercicio;
import pt.fenbevio.matosinhosport.R;
import util.CollectionUtils;
import util.DateUtils2;
import utils.DurationUtils;
import util.ThumbUriHelper;

/**
 * Implements both callbacks, so the same instance is passed to GridRepository as day-detail
 * listener and to the adapter as its click and check listener.
 */
public class TrainingPlanDayFragment
        extends BaseFragment
        implements DayDetailCallback, ExerciseAdapter.ExerciseCheckListener {

    /**
     * The disposables.
     */
    private CompositeDisposable disposables;

    /**
     * The plan day.
     */
    private String planDay;

    /**
     * The adapter.
     */
    private ExerciseAdapter exerciseAdapter;

    /**
     * The training plan title.
     */
    private TextView trainingPlanTitle;

    /**
     * The weekday.
     */
    private TextView weekdayView;

    /**
     * The date.
     */
    private TextView dateView;

    /**
     * The training description.
     */
    private TextView descriptionView;

    /**
     * The duration.
     */
    private TextView durationView;

    /**
     * The image.
     */
    private ImageView imageView;

    /**
     * The value.
     */
    private TextView numberView;

    /**
     * The container.
     */
    private RelativeLayout detailContainer;

    /**
     * Instantiates a new training plan day fragment.
     */
    public TrainingPlanDayFragment() {
        super();

        // Cleared in onPause but never disposed, so the same container keeps accepting new saves
        // after the fragment resumes.
        this.disposables = new CompositeDisposable();
    }

    /**
     * New instance of the fragment.
     *
     * @param planDay    the plan day
     * @param planNumber the plan number
     * @return the training plan day fragment
     */
    public static TrainingPlanDayFragment newInstance(final String planDay,
                                                      final int planNumber) {
        // The keys "plan_day" and "plan_number" must match the ones read back in onCreate.
        final TrainingPlanDayFragment fragment = new TrainingPlanDayFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("plan_day", planDay);
        arguments.putInt("plan_number", planNumber);

        // The arguments bundle is kept with the fragment when it is re-created, and it is what
        // onCreate reads planDay from.
        fragment.setArguments(arguments);
        return fragment;
    }

    //region Fragment LifeCycle

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments planDay stays null, and onViewCreated passes that null to
        // refreshDayDetail.
        if (this.getArguments() != null) {
            this.planDay = this.getArguments().getString("plan_day");
            this.getArguments().getInt("plan_number");
        }

        // Created once per fragment instance, not per view. onPause clears its listener and onResume sets it
        // again, so the listener is present only between those two.
        this.exerciseAdapter = new ExerciseAdapter();
        this.exerciseAdapter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_training_plan_day, container, false);

        this.detailContainer = root.findViewById(R.id.training_plan_detail_container);
        this.weekdayView = root.findViewById(R.id.training_weekday);
        this.dateView = root.findViewById(R.id.training_date);
        this.trainingPlanTitle = root.findViewById(R.id.training_plan_title);
        this.descriptionView = root.findViewById(R.id.training_description);
        this.durationView = root.findViewById(R.id.training_duration);
        this.imageView = root.findViewById(R.id.training_image);
        this.numberView = root.findViewById(R.id.training_number);

        final RecyclerView recyclerView = this.setupRecyclerView(root,
                                                        R.id.training_plan_exercise_list,
                                                        this.exerciseAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        this.setContentViews(this.detailContainer, recyclerView);
        return root;
    }

    //endregion

    @Override
    public void onError(@NonNull final AppError error) {
        // Network errors map to state 2 and any other error to state 4. The header and list keep
        // whatever they showed before.
        this.setState(error.isNetworkError() ? 2 : 4);
    }

    @Override
    public void onItemClick(final Exercicio item) {
        // The clicked exercise reaches the detail screen as a Parcelable argument, so that screen
        // works on its own copy rather than this list's object.
        final Fragment fragment = TrainingPlanExerciseFragment.newInstance(item);

        this.replaceFragment(fragment, R.id.container, "TPlanExerciseDetailFrag", true);
    }

    //region DayDetailCallback OnSuccess

    @Override
    public void onSuccess(final DayDetail mDayDetail) {
        // State 3 when CollectionUtils.isEmpty reports no exercises, otherwise 5. The header below
        // is filled in both cases.
        this.setState(CollectionUtils.isEmpty(mDayDetail.getExercicios()) ? 3 : 5);

        this.weekdayView.setText(DateUtils2.formatWeekdayText(mDayDetail.getData()));
        this.dateView.setText(DateUtils2.formatDateText(mDayDetail.getData()));

        this.trainingPlanTitle.setText(mDayDetail.getDesignacao());
        this.descriptionView.setText(mDayDetail.getDescr());
        this.numberView.setText(mDayDetail.getValor());

        DurationUtils.setDuration(this.durationView,
                                          mDayDetail.getDuracao(),
                                          R.string.training_plan_duracao);

        final String imageUrl = ThumbUriHelper.toThumbUri(mDayDetail.getImagem());
        Picasso.get()
                          .load(imageUrl)
                          .placeholder(R.color.colorAccent)
                          .error(R.drawable.placeholder)
                          .into(this.imageView);

        // A new ArrayList is built from the exercises, so the adapter never holds the DayDetail's
        // own list object. The empty branch still hands over a list rather than nothing.
        this.exerciseAdapter.setItems(CollectionUtils.isEmpty(mDayDetail.getExercicios()) ?
                                                                     new ArrayList<>() :
                                                                     new ArrayList<>(mDayDetail.getExercicios()));
    }

    //endregion

    //region On Destroy View

    @Override
    public void onPause() {
        // addDayDetailListener with 2 pairs with the calls using 1 in onViewCreated and onResume. The adapter is
        // released before super.onPause() runs.
        this.exerciseAdapter.release();
        this.exerciseAdapter.setListener(null);
        GridRepository.getInstance().addDayDetailListener(2, this);
        // clear() disposes any save still in flight, so neither its success nor its revert
        // callback runs after the pause. Unlike dispose(), it leaves the container usable for
        // later checks.
        this.disposables.clear();

        super.onPause();
    }

    //endregion

    //region On Resume

    @Override
    public void onResume() {
        super.onResume();
        this.setTitle(R.string.title_training_plan);
        // Both listeners are set again because onPause set the check listener to null. On the
        // first resume this repeats the calls made in onCreate.
        this.exerciseAdapter.setItemClickListener(this);
        this.exerciseAdapter.setListener(this);
        this.setupToolbar();
        GridRepository.getInstance().addDayDetailListener(1, this);
    }

    //endregion

    //region On View Created

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridRepository.getInstance().addDayDetailListener(1, this);
        // Registering before the refresh means a result delivered straight away still reaches this
        // fragment.
        GridRepository.getInstance().refreshDayDetail(this.planDay);
    }

    //endregion

    //region Implement Exercise Check Listener

    @Override
    public void onExerciseChecked(@NonNull final Exercicio item,
                                  final boolean isChecked) {
        Logger.tag("TrainingPlanDayFragment").debug("check() called with: item = [" + item + "], isChecked = [" + isChecked + "]");
        // The row is rebound before the save starts, so it shows the new state at once.
        // onCheckError undoes this if the save fails.
        this.exerciseAdapter.setExerciseChecked(item, isChecked);

        // The save runs on an io thread and reports back on the main thread, where the adapter may
        // be touched. The subscription goes into disposables so onPause can drop it. For example,
        // checking an exercise sends its id with true, and a failure later restores it to
        // unchecked.
        this.disposables.add(GridRepository.getInstance()
                                              .setExerciseDone(item.getId(), isChecked)
                                              .subscribeOn(Schedulers.io())
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .subscribe(TrainingPlanDayFragment::onCheckSaved,
                                                                 (throwable) -> this.onCheckError(item,
                                                                                                  isChecked,
                                                                                                  throwable)));
    }

    /**
     * Nothing to do on success, because the row already shows the new state.
     */
    private static void onCheckSaved(final Boolean success) {
        // Nothing to do on success
    }

    /**
     * Reverts the check state when saving it failed.
     */
    private void onCheckError(final Exercicio item,
                              final boolean isChecked,
                              final Throwable throwable) {
        Logger.tag("TrainingPlanDayFragment").error(throwable, "check: ");
        // Passes the opposite of isChecked: a failed save of true sets the item back to false and
        // rebinds its row.
        this.exerciseAdapter.setExerciseChecked(item, !isChecked);
    }

    //endregion
}
