package app.trainingplan;

import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import pt.fenbevio.grid.data.model.Exercicio;

import app.subscriber.GridRepository;
import logging.Logger;

/**
 * Holds the exercise shown by TrainingPlanExerciseFragment and sends its load and executed-flag
 * changes to the repository. exerciseSubject carries playback requests to the fragment.
 */
@SuppressWarnings("WeakerAccess")
public class TrainingPlanExerciseViewModel
        extends ViewModel {

    /**
     * The Disposables.
     */
    private final CompositeDisposable disposables;

    /**
     * The exercicio.
     */
    private Exercicio exercise;

    /**
     * Emits the exercise whose video should be played.
     */
    public PublishSubject<Exercicio> exerciseSubject;

    /**
     * Instantiates a new training plan exercise view model.
     */
    public TrainingPlanExerciseViewModel() {
        super();

        this.disposables = new CompositeDisposable();
        this.exerciseSubject = PublishSubject.create();
    }

    //region ViewModel Lifecycle Methods

    @Override
    protected void onCleared() {
        this.disposables.clear();
        super.onCleared();
    }

    //endregion

    /**
     * Gets the exercicio.
     *
     * @return the exercicio
     */
    public Exercicio getExercise() {
        return this.exercise;
    }

    //region Mark As Execute

    /**
     * Mark as executed.
     *
     * @param isChecked the is checked
     */
    public void markAsExecuted(final boolean isChecked) {
        // A null exercise makes this throw before any request is made.
        final String exerciseId = this.exercise.getId();

        // this.exercise takes the new flag too, so a view built from it again shows it.
        this.exercise.setCheck(isChecked);
        this.disposables.add(GridRepository.getInstance()
                                              .setExerciseDone(exerciseId, isChecked)
                                              .subscribeOn(Schedulers.io())
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .subscribe(TrainingPlanExerciseViewModel::onMarkedExecuted,
                                                                 TrainingPlanExerciseViewModel::onMarkError));
    }

    private static void onMarkedExecuted(final Boolean success) {
        // Nothing to do on success
    }

    /**
     * Failures are only logged; nothing reaches the fragment, so the check mark keeps its toggled
     * state.
     */
    private static void onMarkError(final Throwable throwable) {
        Logger.tag("TrainingPlanExDetailVM").error(throwable, "markAsExecuted: ");
    }

    //endregion

    //region Play Video


    public void publishExercise() {
        // Emits the current exercise. The fragment plays its video while it is subscribed.
        this.exerciseSubject.onNext(this.exercise);
    }

    //endregion

    /**
     * Sets the exercise.
     *
     * @param exercise the new exercise
     */
    public void setExercise(final Exercicio exercise) {
        this.exercise = exercise;
    }

    //region Update Load

    /**
     * Update the exercise load.
     *
     * @param item the item
     */
    public void updateLoad(final String item) {
        // Same precondition as markAsExecuted: the exercise must be non-null.
        final String exerciseId = this.exercise.getId();

        // The chosen load string is kept on this.exercise and sent as-is with the exercise id.
        // Errors are only logged, so the picker keeps the choice even when saving failed.
        this.exercise.setCarga(item);
        this.disposables.add(GridRepository.getInstance()
                                              .setExerciseLoad(exerciseId, item)
                                              .subscribeOn(Schedulers.io())
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .subscribe(TrainingPlanExerciseViewModel::onLoadSuccess,
                                                                 TrainingPlanExerciseViewModel::onLoadError));
    }

    private static void onLoadSuccess(final Boolean success) {
        // Nothing to do on success
    }

    private static void onLoadError(final Throwable throwable) {
        Logger.tag("TrainingPlanExDetailVM").error(throwable, "setExerciseLoad: ");
    }

    //endregion
}
