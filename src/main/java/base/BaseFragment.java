/*
 * Common fragment base. setContentViews names the views that show only when setState gets 5, while
 * the layout's state_progress and state_message views cover loading and the message states. Title
 * and navigation calls go to a host activity that implements ToolbarHost.Listener, and snackbars
 * are skipped for a null view. Fragment changes go through BaseActivity.changeFragment on the
 * parent FragmentManager, and most of the short methods are other names for the same few calls.
 */
package base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.fenbevio.matosinhosport.R;

/**
 * Base of the app's screens: lists, the load state (1 loading, 2 no network, 3 empty, 4 error,
 * 5 content), the toolbar through the host activity, messages and fragment changes in the
 * activity's container.
 */
public abstract class BaseFragment extends PermissionFragment {
    private final List<View> contentViews = new ArrayList<>();

    public RecyclerView setupRecyclerView(View root, @IdRes int listId, RecyclerView.Adapter<?> adapter) {
        // The view found by the id is cast to RecyclerView, then given a vertical
        // LinearLayoutManager and the adapter.
        return setupRecyclerView((RecyclerView) root.findViewById(listId), adapter);
    }

    public RecyclerView setupRecyclerView(RecyclerView list, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    public void setupTabLayout(ViewPager2 pager, TabLayout tabs) {
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The pager and tabs become the content views, replacing any set before.
        setContentViews(pager, tabs);
    }

    /** The views shown only in the content state. */
    public void setContentViews(View... views) {
        // Clearing first means each call replaces the whole set: setupTabLayout followed by
        // setContentViews(list) leaves only the list.
        contentViews.clear();
        contentViews.addAll(Arrays.asList(views));
    }

    public void setContentContainer(View content) { setContentViews(content); }

    public void setupProfileContainer(View content) { setContentViews(content); }

    /** Shows the content (5) or, in the layout's included view_state, the progress or a message. */
    public void setState(int state) {
        // The content views are toggled even when the fragment has no view yet.
        for (View view : contentViews) {
            view.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
        }
        View root = getView();
        // Before onCreateView or after onDestroyView there is no root, so only the content views
        // change.
        if (root == null) return;
        View progress = root.findViewById(R.id.state_progress);
        if (progress != null) progress.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        TextView message = root.findViewById(R.id.state_message);
        if (message != null) {
            // State 2 picks the no-network text and 3 the empty text. Every other state gets the
            // error text, which stays hidden for 1 and 5.
            int text = state == 2 ? R.string.state_no_network : state == 3 ? R.string.state_empty : R.string.state_error;
            message.setText(text);
            // Example: state 3 hides the content and the progress and shows the empty text; a
            // state outside 1 to 5 hides everything.
            message.setVisibility(state >= 2 && state <= 4 ? View.VISIBLE : View.GONE);
        }
    }

    public void showState(int state) { setState(state); }

    public void setLoadingState(int state) { setState(state); }

    public void setViewState(int state) { setState(state); }

    public void setToolbarTitle(@StringRes int title) {
        // getString needs the fragment to be attached to a context.
        setToolbarTitle(getString(title));
    }

    public void setToolbarTitle(CharSequence title) {
        FragmentActivity activity = getActivity();
        // A host that implements ToolbarHost.Listener gets the title; any other activity gets it
        // as its window title, and with no activity nothing happens.
        if (activity instanceof ToolbarHost.Listener) {
            ((ToolbarHost.Listener) activity).setToolbarTitle(title);
        } else if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void setScreenTitle(@StringRes int title) { setToolbarTitle(title); }

    public void setTitle(@StringRes int title) { setToolbarTitle(title); }

    /** A screen opened over a tab: the navigation hides and the up button shows. */
    public void setupToolbar() {
        if (getActivity() instanceof ToolbarHost.Listener) {
            ((ToolbarHost.Listener) getActivity()).hideNavigation();
        }
    }

    public void showBackButton() { setupToolbar(); }

    /** A tab's own screen: the navigation shows and the up button hides. */
    public void hideBackButton() {
        if (getActivity() instanceof ToolbarHost.Listener) {
            ((ToolbarHost.Listener) getActivity()).showNavigation();
        }
    }

    public void resetToolbar() { hideBackButton(); }

    /** A screen whose view is gone (an answer that came after it closed) shows nothing. */
    public void showSnackbar(View view, String message) {
        if (view == null) return;
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showSuccessMessage(View view, String message) {
        showColoredSnackbar(view, message, R.color.success_Color);
    }

    public void showErrorMessage(View view, String message) {
        showColoredSnackbar(view, message, R.color.error_Color);
    }

    private void showColoredSnackbar(View view, String message, int color) {
        if (view == null) return;
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // The colour is resolved from the view's own context.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), color));
        snackbar.show();
    }

    /** Adds the fragment over the activity's container. */
    public void addFragment(Fragment fragment, @IdRes int containerId, String tag) {
        addFragment(fragment, containerId, tag, true);
    }

    public void addFragment(Fragment fragment, @IdRes int containerId, String tag, boolean addToBackStack) {
        // Uses the parent FragmentManager, so containerId must be a container that manager hosts;
        // the fragment is added, not replaced.
        BaseActivity.changeFragment(getParentFragmentManager(), fragment, containerId, tag, addToBackStack, false, false);
    }

    public void showFragment(Fragment fragment, @IdRes int containerId, String tag) {
        addFragment(fragment, containerId, tag, true);
    }

    public void showFragment(Fragment fragment, @IdRes int containerId, String tag, boolean addToBackStack) {
        addFragment(fragment, containerId, tag, addToBackStack);
    }

    /** Puts the fragment in place of the activity container's current one; back returns to this screen. */
    public void replaceFragment(Fragment fragment, @IdRes int containerId, String tag) {
        replaceFragment(fragment, containerId, tag, true, false);
    }

    public void replaceFragment(Fragment fragment, @IdRes int containerId, String tag, boolean addToBackStack) {
        replaceFragment(fragment, containerId, tag, addToBackStack, false);
    }

    public void replaceFragment(Fragment fragment, @IdRes int containerId, String tag, boolean addToBackStack,
                                boolean animate) {
        // replace is true, so every fragment in the container is removed before this one is added.
        BaseActivity.changeFragment(getParentFragmentManager(), fragment, containerId, tag, addToBackStack, true, animate);
    }

    /** Leaves this screen: back to the one below it. */
    public void close() {
        // The pop is queued rather than run at once; with an empty back stack nothing is popped.
        getParentFragmentManager().popBackStack();
    }
}
