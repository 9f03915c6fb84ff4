/*
 * Loads one event by id through GridRepository and fills the detail view. The colour and a
 * fallback date come as arguments, so the colour indicator is painted in onCreateView before the
 * data arrives. onViewCreated starts the request on an IO thread. showEvent fills the texts and
 * wires the document button on the main thread. The view's subscriptions are cleared in
 * onDestroyView.
 */
package eventdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.calendar.FullScreenDocumentFragment;
import app.subscriber.GridRepository;
import base.BaseFragment;
import errors.AppError;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.matosinhosport.R;
import util.ArgumentUtils;
import util.ColorUtils;
import util.DateUtils2;

/**
 * One calendar event (schedule type "E"): its title, day, times and description in its colour;
 * its document, when it has one, opens full screen.
 */
public class EventDetailFragment extends BaseFragment {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private String eventId;
    private String color;
    private String date;
    private View root;

    public static EventDetailFragment newInstance(String id, String color, String date) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("event_color", color);
        args.putString("date", date);
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventId = ArgumentUtils.getString(getArguments(), "id", "");
        color = ArgumentUtils.getString(getArguments(), "event_color", "");
        date = ArgumentUtils.getString(getArguments(), "date", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.event_detail, container, false);
        // Painted from the argument alone, before the event loads.
        ColorUtils.applyColor(root.findViewById(R.id.color_indicator), ColorUtils.parseColor(color));
        setContentViews(root.findViewById(R.id.event_content));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setState(1);
        disposables.add(GridRepository.getInstance().getEvent(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showEvent, e -> setState(e instanceof AppError && ((AppError) e).isNetworkError() ? 2 : 4)));
    }

    private void showEvent(Event event) {
        ((TextView) root.findViewById(R.id.event_title)).setText(event.getTitulo());
        ((TextView) root.findViewById(R.id.event_date)).setText(DateUtils2.formatDayTitle(
                TextUtils.isEmpty(event.getData()) ? date : event.getData()));
        ((TextView) root.findViewById(R.id.event_time)).setText(getString(R.string.time_range, event.getInicio(), event.getFim()));
        ((TextView) root.findViewById(R.id.event_description)).setText(event.getDescricao());
        View document = root.findViewById(R.id.event_document);
        // Hidden when the event has no document. The click listener is set either way but cannot
        // be reached while hidden.
        document.setVisibility(TextUtils.isEmpty(event.getDocumento()) ? View.GONE : View.VISIBLE);
        // Opens the document full screen in the same container, passing its type along with it.
        document.setOnClickListener(v -> addFragment(
                FullScreenDocumentFragment.newInstance(event.getDocumento(), event.getTipoDocumento()),
                R.id.container, "FullScreenDocumentFragment"));
        // State 5 is set only after every field has been filled.
        setState(5);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        setToolbarTitle(R.string.title_event_detail);
    }

    @Override
    public void onDestroyView() {
        // Disposing pending requests here stops a late answer from writing into a destroyed view.
        disposables.clear();
        super.onDestroyView();
    }
}
