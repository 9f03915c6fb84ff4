/*
 * Binds the exercise layout by hand. The constructor looks up each view once, and setViewModel
 * copies the view model's exercise into the name, text and image views and sets the play button's
 * listener. The load input, its layout and the executed check are public so the fragment can wire
 * them itself; the other views stay private. Nothing observes the view model, so a later change to
 * its exercise shows only if setViewModel is called again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.squareup.picasso.Picasso;

import app.trainingplan.TrainingPlanExerciseViewModel;
import pt.fenbevio.grid.data.model.Exercicio;
import pt.fenbevio.matosinhosport.R;
import util.ThumbUriHelper;

/**
 * The exercise layout: shows the view model's exercise (image, name, text) and its play button
 * asks the view model to publish the exercise; the load field and the executed mark are wired by
 * the fragment.
 */
public class ExerciseBinding {

    private final View root;
    public final AutoCompleteTextView cargaInput;
    public final View cargaLayout;
    public final CheckedTextView exerciseCheck;
    private final ImageView image;
    private final TextView designacao;
    private final TextView texto;
    private final View play;

    private ExerciseBinding(View root) {
        this.root = root;
        cargaInput = root.findViewById(R.id.carga_input);
        cargaLayout = root.findViewById(R.id.carga_layout);
        exerciseCheck = root.findViewById(R.id.exercise_check);
        image = root.findViewById(R.id.exercise_image);
        designacao = root.findViewById(R.id.exercise_designacao);
        texto = root.findViewById(R.id.exercise_texto);
        play = root.findViewById(R.id.exercise_play);
    }

    public static ExerciseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true and a parent given, the inflater returns the parent, and the
        // constructor's lookups still reach the inflated views through it.
        return new ExerciseBinding(inflater.inflate(R.layout.exercise, parent, attach));
    }

    public void setViewModel(TrainingPlanExerciseViewModel viewModel) {
        Exercicio exercise = viewModel.getExercise();
        // A null exercise leaves the name, text and image as they were, but the play button is
        // still wired.
        if (exercise != null) {
            designacao.setText(exercise.getDesignacao());
            texto.setText(exercise.getTexto());
            // Picasso loads the thumbnail URI from ThumbUriHelper and shows the accent colour
            // until the image arrives.
            Picasso.get().load(ThumbUriHelper.toThumbUri(exercise.getImagem())).placeholder(R.color.colorAccent).into(image);
        }
        // The listener is replaced on each call, so the button only ever publishes through the
        // latest view model.
        play.setOnClickListener(v -> viewModel.publishExercise());
    }

    /** The layout binds no live data, so the owner is not needed. */
    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    public View getRoot() {
        return root;
    }
}
