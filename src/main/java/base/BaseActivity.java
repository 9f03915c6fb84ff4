/*
 * Common activity base. It holds the toolbar as the support action bar, wraps that bar in AppBar,
 * shows snackbars and hides the keyboard. Its three fragment methods, and BaseFragment's, all go
 * through one changeFragment that either replaces or adds within a container.
 */
package base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.snackbar.Snackbar;

import appbar.AppBar;

/**
 * Base of the app's activities: the toolbar, fragment changes and short messages.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    public void setAppBar(Toolbar toolbar) {
        this.toolbar = toolbar;
        // After this call getSupportActionBar returns a bar backed by this toolbar, which
        // getAppBar wraps.
        setSupportActionBar(toolbar);
    }

    public AppBar getAppBar() {
        ActionBar actionBar = getSupportActionBar();
        // Returns a new AppBar on each call, or null when no action bar is set.
        return actionBar == null ? null : new AppBar(actionBar);
    }

    public void showMessage(View view, CharSequence message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showColoredMessage(View view, String message, @ColorRes int color) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // The colour resource is resolved against this activity's theme and resources.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, color));
        snackbar.show();
    }

    /**
     * Puts the fragment in place of the container's current one, without a back step: the back
     * steps of the screens opened before it go, so Back does not bring them back over it.
     */
    public void replaceFragment(Fragment fragment, @IdRes int containerId, String tag) {
        // Pops every back-stack entry. The pop and the commit that follows are both queued and run
        // in that order.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        changeFragment(getSupportFragmentManager(), fragment, containerId, tag, false, true, false);
    }

    /** Puts the fragment in place of the container's current one; back can return. */
    public void pushFragment(Fragment fragment, @IdRes int containerId, String tag, boolean addToBackStack) {
        changeFragment(getSupportFragmentManager(), fragment, containerId, tag, addToBackStack, true, false);
    }

    /** Shows the fragment over the container's current one. */
    public void showFragment(Fragment fragment, @IdRes int containerId, String tag, boolean addToBackStack) {
        // Adds rather than replaces, so the current fragment stays in the container underneath.
        changeFragment(getSupportFragmentManager(), fragment, containerId, tag, addToBackStack, false, false);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shared by BaseActivity and BaseFragment, which each pass their own FragmentManager. replace
     * chooses replace over add, and animate adds the platform fade in and fade out.
     */
    static void changeFragment(FragmentManager manager, Fragment fragment, int containerId, String tag,
                               boolean addToBackStack, boolean replace, boolean animate) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (replace) {
            // replace removes every fragment already added to the container before adding this
            // one.
            transaction.replace(containerId, fragment, tag);
        } else {
            // findFragmentById gives the fragment most recently added to the container.
            Fragment below = manager.findFragmentById(containerId);
            if (below != null && addToBackStack) {
                // The screen below pauses, so it resumes (its title and navigation) once this one is popped.
                transaction.setMaxLifecycle(below, Lifecycle.State.STARTED);
            }
            transaction.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            // The back-stack entry is named by the tag, so popBackStack can target it by name.
            transaction.addToBackStack(tag);
        }
        // commit throws IllegalStateException if the activity has already saved its state.
        transaction.commit();
    }
}
