package app.trainingplan;

import androidx.lifecycle.ViewModel;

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
    private final i7.a_2 disposables;

    /**
     * The exercicio.
     */
    private Exercicio exercise;

    /**
     * Emits the exercise whose video should be played.
     */
    public v7.a_2<Exercicio> exerciseSubject;

    /**
     * Instantiates a new training plan exercise view model.
     */
    public TrainingPlanExerciseViewModel() {
        super();

        this.disposables = new i7.a_2();
        this.exerciseSubject = v7.a_2.n();
    }

    //region ViewModel Lifecycle Methods

    @Override
    protected void onCleared() {
        this.disposables.c();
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

        // Only the repository is updated. this.exercise keeps its old check flag.
        this.disposables.d(GridRepository.getInstance()
                                              .updateNotificationSetting(exerciseId, isChecked)
                                              .j(u7.a_2.b())
                                              .f(h7.a_2.a())
                                              .h(TrainingPlanExerciseViewModel::onMarkedExecuted,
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
        this.exerciseSubject.f(this.exercise);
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

        // The chosen load string is sent as-is with the exercise id. Errors are only logged, so
        // the picker keeps the choice even when saving failed.
        this.disposables.d(GridRepository.getInstance()
                                              .updateSettingPairFlag(exerciseId, item)
                                              .j(u7.a_2.b())
                                              .f(h7.a_2.a())
                                              .h(TrainingPlanExerciseViewModel::onLoadSuccess,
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
