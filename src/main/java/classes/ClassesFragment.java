/*
 * Lists the club's facilities as tappable rows, loaded from GridRepository on an io thread and
 * shown on the main thread. onCreate reads the mode from the arguments, and each CalendarFragment
 * receives the same mode. In MODE_CALENDAR_CURRENT an extra training plan row is placed first.
 * Each row replaces the fragment in R.id.container and adds the change to the back stack. The
 * toolbar title is taken from the arguments on each resume.
 */
package classes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.subscriber.GridRepository;
import app.trainingplan.TrainingPlanWeekFragment;
import base.BaseFragment;
import errors.AppError;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import pt.fenbevio.grid.data.model.Instalacoes;
import pt.fenbevio.matosinhosport.R;
import util.ArgumentUtils;

/**
 * The training (mode 1, ClassesViewModel.MODE_CALENDAR_CURRENT) or bookings (mode 2,
 * MODE_CALENDAR_WEEK) tab of the main screen: the club's facilities, each opening its classes
 * calendar in that mode; the training tab also opens the week's training plan.
 */
public class ClassesFragment extends BaseFragment {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private LinearLayout entries;
    private int mode;

    public static ClassesFragment newInstance(int mode, String title) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("title", title);
        ClassesFragment fragment = new ClassesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the training mode is used.
        mode = ArgumentUtils.getInt(getArguments(), "mode", ClassesViewModel.MODE_CALENDAR_CURRENT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_classes, container, false);
        entries = root.findViewById(R.id.classes_entries);
        setContentViews(entries);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setState(1);
        disposables.add(GridRepository.getInstance().getInstalacoes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFacilities, this::showError));
    }

    private void showFacilities(List<Instalacoes> facilities) {
        // Clearing first keeps a reload from doubling the rows.
        entries.removeAllViews();
        if (mode == ClassesViewModel.MODE_CALENDAR_CURRENT) {
            addEntry(getString(R.string.title_training_plan),
                    v -> replaceFragment(TrainingPlanWeekFragment.newInstance(1), R.id.container, "TrainingPlanWeekFragment", true));
        }
        for (Instalacoes facility : facilities) {
            // Each row's listener captures its own facility, so it opens that facility's calendar
            // in the same mode as this list.
            addEntry(facility.getNome(), v -> replaceFragment(CalendarFragment.newInstance(facility.getId(), mode),
                    R.id.container, "ClassesCalendarFragment", true));
        }
        // State 3 appears only for an empty facility list in booking mode. In training mode the
        // plan row keeps the count at 1 or more, so 5 is shown.
        setState(entries.getChildCount() == 0 ? 3 : 5);
    }

    private void addEntry(String title, View.OnClickListener open) {
        // The row layout's root must be a TextView. It is inflated without attaching, so addView
        // places it.
        TextView entry = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.row_classes_entry, entries, false);
        entry.setText(title);
        entry.setOnClickListener(open);
        entries.addView(entry);
    }

    private void showError(Throwable error) {
        // A network AppError gives state 2; anything else gives 4.
        setState(error instanceof AppError && ((AppError) error).isNetworkError() ? 2 : 4);
    }

    @Override
    public void onResume() {
        super.onResume();
        resetToolbar();
        setToolbarTitle(ArgumentUtils.getString(getArguments(), "title", ""));
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending request keeps showFacilities from touching the rows of a destroyed
        // view; clear leaves the container reusable when the view is recreated.
        disposables.clear();
        super.onDestroyView();
    }
}
