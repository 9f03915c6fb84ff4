/*
 * Shows one day's entries in a list under a date header, and reloads through the subclass's load
 * whenever the day moves by one. The calendar field is the only record of the shown day:
 * onViewCreated loads it, the previous and next buttons shift it and reload, and each answer is
 * checked against it before it reaches the adapter. Results go through setState: 1 when a load
 * starts, 3 for an empty day, 5 with rows, 2 for a network AppError and 4 for any other failure.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import errors.AppError;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import pt.fenbevio.matosinhosport.R;

/**
 * A screen listing one day's entries (today first), with buttons to the previous and next day.
 * The day stays while the screen is kept, also when another screen replaced it for a while.
 * A request is never disposed (an interrupted call would fail outside the flow): an answer
 * for another day, or after the view went, is dropped.
 */
public abstract class DayListFragment<T> extends BaseFragment implements BaseAdapter.OnItemClickListener<T> {
    /**
     * Created at the current time and never reset, so a recreated view loads the same day again.
     */
    private final Calendar day = Calendar.getInstance();
    private final RowAdapter adapter = new RowAdapter();
    private TextView dayText;

    /** The entries of the day. */
    protected abstract Single<List<T>> load(Date day);

    /** The text of an entry's row. */
    protected abstract String describe(T item);

    /**
     * Rows do nothing when tapped unless a subclass overrides this.
     */
    @Override
    public void onItemClick(T item) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_day_list, container, false);
        dayText = root.findViewById(R.id.day_list_date);
        root.findViewById(R.id.day_list_previous).setOnClickListener(v -> move(-1));
        root.findViewById(R.id.day_list_next).setOnClickListener(v -> move(1));
        setContentViews(setupRecyclerView(root, R.id.day_list, adapter));
        adapter.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDay();
    }

    private void move(int days) {
        day.add(Calendar.DAY_OF_MONTH, days);
        loadDay();
    }

    private void loadDay() {
        // The header is updated before the request, so it names the new day at once, in the
        // device's full date format.
        dayText.setText(DateFormat.getDateInstance(DateFormat.FULL).format(day.getTime()));
        setState(1);
        // The day is captured as a Date so the callbacks can tell whether the user has moved on.
        // For example, tapping next twice shows D+2, and the late answer for D+1 fails the check
        // and is dropped.
        Date shown = day.getTime();
        load(shown)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> show(shown, items), error -> showError(shown, error));
    }

    /**
     * True only while the view exists and the day has not moved since shown was taken; Date
     * equality compares milliseconds, so any move since the request makes it false.
     */
    private boolean current(Date shown) {
        return getView() != null && shown.equals(day.getTime());
    }

    private void show(Date shown, List<T> items) {
        if (!current(shown)) return;
        adapter.setItems(items);
        setState(items.isEmpty() ? 3 : 5);
    }

    private void showError(Date shown, Throwable error) {
        if (!current(shown)) return;
        setState(error instanceof AppError && ((AppError) error).isNetworkError() ? 2 : 4);
    }

    private class RowAdapter extends BaseAdapter<T> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row layout's root is cast to TextView in bind, so it must be a TextView.
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_day_entry, parent, false);
            return new BaseViewHolder<T>(row) {
                @Override
                protected void bind(T item, View itemView) {
                    ((TextView) itemView).setText(describe(item));
                }
            };
        }
    }
}
