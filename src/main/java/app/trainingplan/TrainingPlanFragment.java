package app.trainingplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;

import app.callbacks.PlanCallback;
import app.subscriber.GridRepository;
import base.BaseAdapter;
import base.BaseFragment;
import errors.AppError;
import logging.Logger;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.matosinhosport.R;
import util.CollectionUtils;

/**
 * The Class TrainingPlanFragment.
 */
public class TrainingPlanFragment
        extends BaseFragment
        implements PlanCallback, BaseAdapter.OnItemClickListener<PlanWeek> {

    /**
     * The Adapter.
     */
    private PlanWeekAdapter weekAdapter;

    /**
     * The plan name.
     */
    private TextView nameView;

    /**
     * The orientador.
     */
    private TextView orientadorView;

    /**
     * Instantiates a new training plan fragment.
     */
    public TrainingPlanFragment() {
        super();
    }

    /**
     * New instance of the fragment.
     *
     * @return the training plan fragment
     */
    public static TrainingPlanFragment newInstance() {
        return new TrainingPlanFragment();
    }

    //region Lifecycle

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, not per view. onPause releases it and onResume sets the click
        // listener again.
        this.weekAdapter = new PlanWeekAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_training_plan, container, false);
        final RecyclerView recyclerView = this.setupRecyclerView(root, R.id.training_plan_list, this.weekAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);

        this.nameView = root.findViewById(R.id.training_plan_name);
        this.orientadorView = root.findViewById(R.id.training_plan_orientador);

        // The list and both header labels are all handed to setContentViews.
        this.setContentViews(recyclerView, this.nameView, this.orientadorView);
        return root;
    }

    //endregion

    //region Adapter Click Listener Implementation

    @Override
    public void onItemClick(@NonNull final PlanWeek item) {
        // Passes 2 together with the week's getInicio() and getValor() to TrainingPlanWeekFragment,
        // under the tag "TrainingPlanWeekFragment".
        final Fragment fragment = TrainingPlanWeekFragment.newInstanceWithArgs(2,
                                                                                        item.getInicio(),
                                                                                        item.getValor());
        this.replaceFragment(fragment, R.id.container, "TrainingPlanWeekFragment", true);
    }

    //endregion

    @Override
    public void onError(@NonNull final AppError error) {
        // Network errors map to state 2, every other error to 4.
        this.setState(error.isNetworkError() ? 2 : 4);
    }

    @Override
    public void onSuccess(final Plan mPlan) {
        // An empty week list gives state 3 instead of 5. The name and orientador are set either
        // way.
        this.setState(CollectionUtils.isEmpty(mPlan.getSemana()) ? 3 : 5);

        this.nameView.setText(mPlan.getNome());
        this.orientadorView.setText(mPlan.getOrientador());
        // The weeks are copied into a new list, so the adapter never shares the plan's list.
        this.weekAdapter.setItems(CollectionUtils.isEmpty(mPlan.getSemana()) ? new ArrayList<>() : new ArrayList<>(mPlan.getSemana()));
    }

    //region Cleanup Methods

    @Override
    public void onPause() {
        // Unregisters with 2, pairing the registrations with 1 in onViewCreated and onResume, and does so before
        // the adapter is released.
        GridRepository.getInstance().addPlanListener(2, this);
        this.weekAdapter.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.tag("TrainingPlanFragment").debug("onResume() called");

        this.setTitle(R.string.title_training_plan);
        this.setupToolbar();
        this.weekAdapter.setItemClickListener(this);
        GridRepository.getInstance().addPlanListener(1, this);
    }

    //endregion

    //region OnViewCreated (Set callbacks)

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridRepository.getInstance().addPlanListener(1, this);
        // Registration comes before the refresh, so this fragment is listening when the plan
        // arrives.
        GridRepository.getInstance().refreshPlan();

        this.weekAdapter.setItemClickListener(this);
    }

    //endregion
}
