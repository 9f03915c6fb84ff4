/*
 * Fetches one class session by id and date from GridRepository on an io thread and fills the
 * detail view on the main thread. onCreate reads the arguments set by newInstance, and the request
 * starts once the view exists. The subscription is tracked so onDestroyView can dispose it before
 * the view goes. State 1 is set when the request starts, 5 once the fields are filled, 2 for a
 * network AppError and 4 for any other failure.
 */
package classdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.subscriber.GridRepository;
import base.BaseFragment;
import errors.AppError;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import pt.fenbevio.grid.data.model.ClassDetail;
import pt.fenbevio.matosinhosport.R;
import util.ArgumentUtils;
import util.DateUtils2;

/**
 * The detail of one class session (schedule type "A"): modality, day, times, free places and the
 * member's booking status.
 */
public class ClassDetailFragment extends BaseFragment {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private String classId;
    /**
     * The date string is passed to the repository as given; a missing argument becomes "".
     */
    private String date;
    /**
     * Kept so showClass can find the fields; it is set anew for each view.
     */
    private View root;

    public static ClassDetailFragment newInstance(String id, String date) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("date", date);
        ClassDetailFragment fragment = new ClassDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classId = ArgumentUtils.getString(getArguments(), "id", "");
        date = ArgumentUtils.getString(getArguments(), "date", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.class_detail, container, false);
        setContentViews(root.findViewById(R.id.class_content));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setState(1);
        disposables.add(GridRepository.getInstance().getClassDetail(classId, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showClass, e -> setState(e instanceof AppError && ((AppError) e).isNetworkError() ? 2 : 4)));
    }

    private void showClass(ClassDetail detail) {
        ((TextView) root.findViewById(R.id.class_modalidade)).setText(detail.getModalidade());
        ((TextView) root.findViewById(R.id.class_date)).setText(DateUtils2.formatDayTitle(detail.getDate()));
        ((TextView) root.findViewById(R.id.class_time)).setText(getString(R.string.time_range, detail.getInicio(), detail.getFim()));
        ((TextView) root.findViewById(R.id.class_places)).setText(getString(R.string.class_places, detail.getVagas(), detail.getLotacao()));
        // Status 1 maps to booked, 2 to unavailable, and any other value to free.
        int status = detail.getStatus() == 1 ? R.string.class_status_booked
                : detail.getStatus() == 2 ? R.string.class_status_unavailable : R.string.class_status_free;
        ((TextView) root.findViewById(R.id.class_status)).setText(status);
        setState(5);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        setToolbarTitle(R.string.title_class_detail);
    }

    @Override
    public void onDestroyView() {
        // clear disposes the pending request, so showClass never runs against a destroyed view,
        // yet it leaves the container usable for the next view.
        disposables.clear();
        super.onDestroyView();
    }
}
