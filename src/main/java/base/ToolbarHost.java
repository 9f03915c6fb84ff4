/*
 * Callbacks a fragment uses to go back, hide or show the navigation and set the toolbar title.
 */
package base;

/**
 * An activity that holds the toolbar and the navigation its fragments drive.
 */
public interface ToolbarHost {

    interface Listener {
        void onBackRequested();

        void hideNavigation();

        void showNavigation();

        void setToolbarTitle(CharSequence title);
    }
}
