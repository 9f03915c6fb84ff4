package app.trainingplan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.disposables.CompositeDisposable;

import databinding.ExerciseBinding;
import logging.Logger;
import pt.fenbevio.grid.data.model.Exercicio;
import pt.fenbevio.grid.ui.FullscreenActivity;
import pt.fenbevio.matosinhosport.R;
import util.ThumbUriHelper;

import java.util.List;

/**
 * Detail of one exercise, built with data binding over TrainingPlanExerciseViewModel. It offers a
 * load picker and an executed check mark, and plays the video whenever the view model's
 * exerciseSubject emits.
 */
public class TrainingPlanExerciseFragment
        extends Fragment {

    /**
     * The ViewModel.
     */
    private TrainingPlanExerciseViewModel viewModel;

    /**
     * The Carga adapter.
     */
    private CargaAdapter cargaAdapter;

    /**
     * The disposables.
     */
    private CompositeDisposable disposables;

    /**
     * Instantiates a new training plan exercise fragment.
     */
    public TrainingPlanExerciseFragment() {
        super();

        this.disposables = new CompositeDisposable();
    }

    //region Carga Related methods

    /**
     * Save the Carga item when is selected from the list.
     *
     * @param parent the parent view
     * @param view the clicked view
     * @param position the position
     * @param id id
     */
    private void onCargaSelected(final AdapterView parent,
                                 final View view,
                                 final int position,
                                 final long id) {
        // Taken from the adapter at the clicked position, so the value is always one of the
        // exercise's getCargas() entries.
        final String item = this.cargaAdapter.getItem(position);
        this.viewModel.updateLoad(item);
    }

    //endregion

    /**
     * Plays the exercise video.
     *
     * @param item item
     */
    public void playVideo(final Exercicio item) {
        // Builds the video address from getLink() with the same helper used for thumbnails, then
        // opens it full screen under the exercise title.
        Logger.tag("TPlanExerciseDetailFrag").debug("playVideo() called with: item = [" + item + "]");
        final String videoUrl = ThumbUriHelper.toThumbUri(item.getLink());
        this.startActivity(FullscreenActivity.createIntent(this.getContext(), videoUrl, item.getDesignacao()));
    }

    //region Check related methods

    /**
     * On check mark click.
     *
     * @param binding the binding
     * @param view    the view
     */
    private void onCheckToggled(final ExerciseBinding binding,
                                final View view) {
        // The mark is toggled by hand and its state read back, so isChecked is the state after
        // this click.
        binding.exerciseCheck.toggle();
        final boolean isChecked = binding.exerciseCheck.isChecked();

        // markAsExecuted reads the id from the view model's exercise, so it needs a non-null
        // exercise.
        this.viewModel.markAsExecuted(isChecked);
    }

    //endregion

    //region Static Constructors

    /**
     * New instance of the fragment.
     *
     * @param item the item
     * @return the TrainingPlanExerciseFragment
     */
    public static TrainingPlanExerciseFragment newInstance(final Exercicio item) {
        final TrainingPlanExerciseFragment fragment = new TrainingPlanExerciseFragment();
        final Bundle arguments = new Bundle();
        // The exercise travels as a Parcelable under "key_exercicio", which onCreate reads back.
        arguments.putParcelable("key_exercicio", item);

        fragment.setArguments(arguments);
        return fragment;
    }

    //endregion

    //region Fragment Lifecycle

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.cargaAdapter = new CargaAdapter(this.getContext(), R.layout.row_carga);
        // ViewModelProvider(this) scopes the view model to this fragment. setExercise then runs
        // again with the bundle's exercise each time onCreate runs.
        this.viewModel = new ViewModelProvider(this).get(TrainingPlanExerciseViewModel.class);

        // Without arguments the exercise is null, and onCreateView then wires neither the load picker nor
        // the check mark.
        final Exercicio exercicio = this.getArguments() != null ? this.getArguments().getParcelable("key_exercicio") : null;
        this.viewModel.setExercise(exercicio);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final ExerciseBinding binding = ExerciseBinding.inflate(inflater, container, false);
        binding.setViewModel(this.viewModel);
        binding.setLifecycleOwner(this.getViewLifecycleOwner());

        //Save the adapter to the spinner (plan carga spinner).
        binding.cargaInput.setAdapter(this.cargaAdapter);

        final Exercicio item = this.viewModel.getExercise();
        if (item != null) {
            final List<String> cargas = item.getCargas();
            // When the exercise offers no loads, the whole load field is hidden and no click
            // listener is set.
            if (cargas != null && !cargas.isEmpty()) {
                this.cargaAdapter.setItems(cargas);

                final String carga = item.getCarga();
                // The saved load is preselected only if it is one of the offered values. Passing
                // false to setText stops the dropdown from filtering down to that one value.
                if (!TextUtils.isEmpty(carga)) {
                    final int position = cargas.indexOf(carga);
                    if (position >= 0) {
                        binding.cargaInput.setText(cargas.get(position), false);
                    }
                }

                binding.cargaInput.setOnItemClickListener((parent, view, position, id) -> this.onCargaSelected(parent,
                                                                                                                                                         view,
                                                                                                                                                         position,
                                                                                                                                                         id));
            } else {
                binding.cargaLayout.setVisibility(View.GONE);
            }

            binding.exerciseCheck.setOnClickListener((view) -> this.onCheckToggled(binding, view));
            binding.exerciseCheck.setChecked(item.isCheck());
        }

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new container on each onResume, paired with disposables.clear() in onStop. playVideo runs for each
        // exercise the subject emits in between.
        this.disposables = new CompositeDisposable();
        this.disposables.add(this.viewModel.exerciseSubject.subscribe(this::playVideo));
    }

    @Override
    public void onStop() {
        this.disposables.clear();
        super.onStop();
    }

    //endregion
}
