/*
 * Runs in order: onCreate reads the date argument, onCreateView wires the form, and onViewCreated
 * loads the groups into the spinner. save checks the fields, then sends them through
 * GridRepository on an IO thread and handles the answer on the main thread. All subscriptions
 * share one CompositeDisposable, which is cleared with the view so late answers never touch a
 * destroyed view.
 */
package event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import app.subscriber.GridRepository;
import base.BaseFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.matosinhosport.R;
import util.ArgumentUtils;
import util.DateUtils2;

/**
 * Adds an event to the school calendar on the given day: the user picks one of the server's event
 * groups and gives a title, the start and end times and a description; the event goes to the
 * server and the screen closes.
 */
public class AddEventFragment extends BaseFragment {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private String date;
    private View root;
    private Spinner groups;

    public static AddEventFragment newInstance(String date) {
        Bundle args = new Bundle();
        args.putString("date", date);
        AddEventFragment fragment = new AddEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing date falls back to an empty string rather than null.
        date = ArgumentUtils.getString(getArguments(), "date", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.add_event, container, false);
        ((TextView) root.findViewById(R.id.add_event_date)).setText(DateUtils2.formatDayTitle(date));
        groups = root.findViewById(R.id.add_event_group);
        root.findViewById(R.id.add_event_save).setOnClickListener(v -> save());
        setContentViews(root.findViewById(R.id.add_event_content));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // State 1 is set before the request. showGroups then sets 3 for an empty list or 5
        // otherwise, and any error sets 4.
        setState(1);
        disposables.add(GridRepository.getInstance().getEventGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGroups, e -> setState(4)));
    }

    private void showGroups(List<EventGroup> list) {
        // ArrayAdapter shows each EventGroup through its toString.
        groups.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, list));
        setState(list.isEmpty() ? 3 : 5);
    }

    private String text(int id) {
        return ((EditText) root.findViewById(id)).getText().toString().trim();
    }

    private void save() {
        EventGroup group = (EventGroup) groups.getSelectedItem();
        String title = text(R.id.add_event_title);
        String start = text(R.id.add_event_start);
        String end = text(R.id.add_event_end);
        // The title is checked first, so a missing title is reported before any problem with the
        // times.
        if (TextUtils.isEmpty(title)) {
            ((EditText) root.findViewById(R.id.add_event_title)).setError(getString(R.string.add_event_required));
            return;
        }
        // Times must be two digits, a colon and two digits. Such strings sort in time order as
        // text, so "09:30" to "10:00" passes, while equal times or "10:00" to "09:30" fail. A
        // one-digit hour such as "9:30" fails the pattern.
        if (!start.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}") || start.compareTo(end) >= 0) {
            ((EditText) root.findViewById(R.id.add_event_end)).setError(getString(R.string.add_event_bad_time));
            return;
        }
        // Disabled while the request runs so that repeated taps cannot send the event twice;
        // onSaveError enables it again.
        root.findViewById(R.id.add_event_save).setEnabled(false);
        disposables.add(GridRepository.getInstance()
                .addEvent(group.getId(), title, date, start, end, text(R.id.add_event_description))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> onSaved(), this::onSaveError));
    }

    private void onSaved() {
        // Shown on the activity's container, a view outside this fragment, before close runs.
        showSuccessMessage(requireActivity().findViewById(R.id.container), getString(R.string.add_event_saved));
        close();
    }

    private void onSaveError(Throwable e) {
        root.findViewById(R.id.add_event_save).setEnabled(true);
        showErrorMessage(root, getString(R.string.add_event_error));
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        setToolbarTitle(R.string.title_add_event);
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending requests but keeps the container usable if the view is created
        // again.
        disposables.clear();
        super.onDestroyView();
    }
}
