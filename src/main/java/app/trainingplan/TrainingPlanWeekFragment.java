/*
 * Shows one week of a training plan. The arguments give the list mode, range start and key value;
 * once the view exists, the fragment registers with GridRepository and asks for the week plan. The
 * answer arrives through onSuccess or onError and fills in the name, coach and day list. Tapping a
 * day opens that day's screen, the week header opens the plan screen, and the underlined link
 * sends a new-plan request whose subscription stays in subscriptions until the view is destroyed.
 */
package app.trainingplan;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import pt.fenbevio.grid.data.model.PlanDay;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.matosinhosport.R;

import base.BaseAdapter.OnItemClickListener;
import base.BaseFragment;
import app.callbacks.WeekplanCallback;
import errors.AppError;
import app.subscriber.GridRepository;
import util.ArgumentUtils;
import util.CollectionUtils;
import util.DateUtils2;

public class TrainingPlanWeekFragment extends BaseFragment implements WeekplanCallback, OnItemClickListener<PlanDay> {

    /**
     * Read from the arguments in onCreate; mode 1 shows the week header and any other value hides
     * it.
     */
    private int listMode;
    private String rangeStart;
    private String keyValue;

    private PlanDayAdapter adapter;
    /**
     * Created once per fragment; onDestroyView clears it rather than disposing it, so it still
     * accepts requests after the view is created again.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    //region Creation

    public static TrainingPlanWeekFragment newInstance(int listMode) {
        // Defaults to the current date as range start and an empty key value.
        return newInstanceWithArgs(listMode, DateUtils2.getCurrentDate(), "");
    }

    /**
     * The bundle keys here must match the ones onCreate reads back.
     */
    public static TrainingPlanWeekFragment newInstanceWithArgs(int listMode, String rangeStart, String keyValue) {
        TrainingPlanWeekFragment fragment = new TrainingPlanWeekFragment();
        Bundle args = new Bundle();
        args.putInt("plan_list_mode", listMode);
        args.putString("plan_range_start", rangeStart);
        args.putString("key_valor", keyValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no argument the mode is 1, which shows the week view.
        listMode = ArgumentUtils.getInt(getArguments(), "plan_list_mode", 1);
        rangeStart = ArgumentUtils.getString(getArguments(), "plan_range_start", "");
        keyValue = ArgumentUtils.getString(getArguments(), "key_valor", "");
        // The adapter is created here, starting empty, so it outlives view recreation until
        // onPlanLoaded fills it.
        adapter = new PlanDayAdapter(new ArrayList<>(), -1);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View root = inflater.inflate(R.layout.fragment_training_plan_week, container, false);
        RecyclerView recyclerView;

        // weekView, nameView and coachView are assigned only here. The repository is asked for
        // data in onViewCreated, after this returns, so onSuccess finds them set.
        weekView = root.findViewById(R.id.training_plan_week);
        weekView.setVisibility(listMode == 1 ? View.VISIBLE : View.GONE);
        weekView.setOnClickListener(this::openPlanFragment);
        // Reuses the adapter made in onCreate, so a recreated view shows the items the adapter
        // already held.
        recyclerView = setupRecyclerView(root, R.id.training_plan_list, adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        nameView = root.findViewById(R.id.training_plan_name);
        coachView = root.findViewById(R.id.training_plan_orientador);
        TextView requestNewView = root.findViewById(R.id.training_plan_request_new);
        SpannableString underlinedText = new SpannableString(requestNewView.getText());
        // The underline spans the whole text, from 0 to its length.
        underlinedText.setSpan(new UnderlineSpan(), 0, underlinedText.length(), 0);
        requestNewView.setText(underlinedText);
        // The lambda keeps root so that the request's snackbar is anchored on this view.
        requestNewView.setOnClickListener(v -> requestNewPlan(root, v));
        // These five views show only in state 5; setViewState hides them in the loading, error and
        // empty states.
        setContentViews(weekView, recyclerView, nameView, coachView, requestNewView);
        return root;
    }

    //endregion

    //region Lifecycle and data callbacks

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same registerCallback(1, this) call repeats in onResume, so it runs on every resume
        // as well as at view creation.
        GridRepository.getInstance().registerCallback(1, this);
        // Registration comes first so this fragment is already listening when the load is
        // requested.
        GridRepository.getInstance().loadWeekPlan(rangeStart, keyValue);
    }

    @Override public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.title_training_plan);
        // Set again on each resume because onDestroyView calls adapter.release(); a view rebuilt
        // from the back stack gets its listener back here.
        adapter.setListener(this);
        // setupToolbar asks the host to hide its navigation, marking this as a screen opened over
        // a tab.
        setupToolbar();
        GridRepository.getInstance().registerCallback(1, this);
    }

    @Override
    public void onDestroyView() {
        // The adapter and a pending new-plan request are released and the callback call with 2 is
        // made before the superclass tears the view down.
        adapter.release();
        // Disposes a pending new-plan request, so its success or error handler never runs against
        // a destroyed view.
        subscriptions.clear();
        GridRepository.getInstance().registerCallback(2, this);
        super.onDestroyView();
    }

    @Override
    public void onSuccess(Weekplan planVO) {
        // A plan with no days gets state 3 and one with days gets state 5; name and coach are
        // still filled in either case.
        setViewState(CollectionUtils.isEmpty(planVO.getDias()) ? 3 : 5);
        nameView.setText(planVO.getNome());
        coachView.setText(planVO.getOrientador());
        // The adapter gets its own list copy, or a fresh empty list when there are no days.
        adapter.setItems(CollectionUtils.isEmpty(planVO.getDias()) ? new ArrayList<>() : new ArrayList<>(planVO.getDias()));
        // The week view is shown once a plan loads, in list mode 1 only, as at creation.
        weekView.setVisibility(listMode == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The name, coach and list are not cleared; they are only hidden, because the error states
     * hide the content views.
     */
    @Override public void onError(AppError error) {
        // Connection errors get state 2; every other error gets state 4.
        setViewState(error.isNetworkError() ? 2 : 4);
    }

    //endregion

    //region Listeners

    @Override public void onItemClick(PlanDay planDayVO) {
        if (planDayVO == null) return;
        // The day's getValor() is passed twice, as text and parsed to an int, so it must be a
        // decimal integer string or parseInt throws NumberFormatException.
        showFragment(TrainingPlanDayFragment.newInstance(planDayVO.getValor(), Integer.parseInt(planDayVO.getValor())),
                R.id.container, "TrainingPlanDayFragment", true);
    }

    //endregion

    //region Callbacks

    private void openPlanFragment(View v) {
        // Added over this screen with a back-stack entry, so Back returns here.
        showFragment(TrainingPlanFragment.newInstance(), R.id.container, "TrainingPlanFragment", true);
    }

    private void requestNewPlan(View root, View v) {
        // The request runs on the io scheduler and its result is observed on the main thread,
        // where the snackbar is made. The Disposable goes into subscriptions so that onDestroyView
        // can cancel it.
        subscriptions.add(GridRepository.getInstance().requestNewPlan()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        success -> onRequestSuccess(root, success),
                        throwable -> onRequestError(root, throwable)
                ));
    }

    private void onRequestSuccess(View root, Boolean success) {
        showSuccessMessage(root,"Pedido registado com sucesso");
    }

    private void onRequestError(View root, Throwable error) {
        // The throwable is not shown or logged; every failure gives the same fixed text.
        showErrorMessage(root, "Erro a processar pedido");
    }

    private TextView nameView;
    private TextView coachView;
    private TextView weekView;

}
