/*
 * Shows a facility's classes as one tab per day in a ViewPager2, in either current mode or week
 * mode. onCreate copies the facility id and mode from the arguments into a ClassesViewModel.
 * onCreateView builds the pager, observes classesByDay, subscribes to errors and starts the fetch.
 * Each new day map rebuilds the pages as CalendarDayFragment instances. The options menu replaces
 * this fragment with a new one in the chosen mode. The error subscription is held in disposables,
 * dropped in onStop and renewed in onResume.
 */
package classes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.matosinhosport.R;

import util.ArgumentUtils;
import util.CollectionUtils;
import util.DateUtils2;

import errors.AppError;

import base.BaseFragment;
import base.TabPagerAdapter;

public class CalendarFragment extends BaseFragment {

    private ViewPager2 viewPager;
    private TabPagerAdapter adapter;

    private ClassesViewModel viewModel;
    /**
     * Kept so the menu can rebuild this fragment for the same facility.
     */
    private int instalacaoId;
    /**
     * Controls menu visibility and, in week mode, opening on the last tab.
     */
    private int mode;

    /**
     * Holds only the error subscription; class data arrives through LiveData instead.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static CalendarFragment newInstance(int instalacaoId, int mode) {
        Bundle args = new Bundle();
        args.putInt("instalacao_id", instalacaoId);
        args.putInt("mode", mode);

        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The ViewModel is scoped to this fragment, so a replacement fragment from the menu gets a
        // fresh ViewModel.
        this.viewModel = new ViewModelProvider(this).get(ClassesViewModel.class);
        this.instalacaoId = ArgumentUtils.getInt(getArguments(), "instalacao_id", 0);
        // Both values reach the ViewModel before onCreateView calls fetch, which reads them.
        this.viewModel.setInstalacaoId(this.instalacaoId);
        this.mode = ArgumentUtils.getInt(getArguments(), "mode", ClassesViewModel.MODE_CALENDAR_CURRENT);
        this.viewModel.setMode(this.mode);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.classes_calendar_menu, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classes_calendar, container, false);

        viewPager = rootView.findViewById(R.id.calendar_viewpager);
        // A new adapter for each view: a ViewPager2 adapter can be set on one pager only.
        adapter = new TabPagerAdapter(this);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = rootView.findViewById(R.id.calendar_tabs);
        // The mediator asks configureTab for each tab's text, which comes from the pager adapter's
        // page titles.
        new TabLayoutMediator(tabLayout, viewPager, this::configureTab).attach();
        setupTabLayout(viewPager, tabLayout);

        // Bound to the view's lifecycle, so updates stop once this view is destroyed while the
        // ViewModel keeps its last value.
        viewModel.classesByDay.observe(getViewLifecycleOwner(), this::showClasses);

        loadClasses();

        // Each call starts a new request in the ViewModel, so a recreated view fetches again.
        viewModel.fetch();

        return rootView;
    }

    private void handleError(Exception exception) {
        boolean isConnectionError = (exception instanceof AppError && ((AppError) exception).isNetworkError());
        // Network failures and all other failures map to two distinct states, 2 and 4.
        setState(isConnectionError ? 2 : 4);
    }

    private void configureTab(TabLayout.Tab tab, int pos) {
        tab.setText(adapter.getPageTitle(pos));
    }

    private void loadClasses() {
        // One error subscription at a time: onCreateView and onResume both call this.
        disposables.clear();
        disposables.add(viewModel.errors.subscribe(this::handleError));
    }

    public void showClasses(LinkedHashMap<Integer, ArrayList<Classes>> days) {
        // Pages are rebuilt from scratch on every update, so the old day fragments are dropped
        // first.
        adapter.clear();

        if (!CollectionUtils.isEmpty(days)) {
            for (Map.Entry<Integer, ArrayList<Classes>> entry : days.entrySet()) {
                // Assumes each day holds at least one class, because the tab title is formatted
                // from the first class's timestamp.
                String title = DateUtils2.format(entry.getValue().get(0).getTimestamp());

                adapter.addFragment(CalendarDayFragment.newInstance(entry.getValue()), title);
            }

            // Week mode opens on the last day without animation; current mode stays on the first
            // tab.
            if (mode == ClassesViewModel.MODE_CALENDAR_WEEK) viewPager.setCurrentItem(adapter.getItemCount() - 1, false);
        }

        // State 3 when there are no days, 5 once pages exist.
        setState(CollectionUtils.isEmpty(days) ? 3 : 5);
        // Notified once, after all pages have been added.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.show_classes_calendar_current) {
            // Stops this ViewModel's pending requests before the replacement fragment starts its
            // own.
            viewModel.clearDisposables();
            replaceFragment(newInstance(instalacaoId, ClassesViewModel.MODE_CALENDAR_CURRENT), R.id.container, "ClassesCalendarFragment", true, true);
        }
        if (itemId == R.id.show_classes_calendar_previous) {
            viewModel.clearDisposables();
            replaceFragment(newInstance(instalacaoId, ClassesViewModel.MODE_CALENDAR_WEEK), R.id.container, "ClassesCalendarFragment.previous", true, true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The current item shows only in week mode and the previous item never shows, so the menu
        // offers only a way back from week mode to current mode.
        menu.findItem(R.id.show_classes_calendar_current).setVisible(mode == ClassesViewModel.MODE_CALENDAR_WEEK);
        menu.findItem(R.id.show_classes_calendar_previous).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_training_classes);
        // Resubscribes to the errors that onStop dropped; loadClasses clears first, so the
        // subscription is not doubled.
        loadClasses();
    }

    @Override
    public void onStop() {
        // Errors emitted while stopped are lost, because a PublishSubject does not replay them.
        disposables.clear();
        super.onStop();
    }
}
