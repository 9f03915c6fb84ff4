/*
 * Thin wrapper that forwards show and hide calls to an ActionBar.
 */
package appbar;

import androidx.appcompat.app.ActionBar;

/**
 * The screen's app bar: shows or hides the up and home buttons, or the whole bar.
 */
public class AppBar {
    private final ActionBar actionBar;

    public AppBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setUpShown(boolean shown) {
        // Turns the up arrow on or off in the bar's home position.
        actionBar.setDisplayHomeAsUpEnabled(shown);
    }

    public void setHomeShown(boolean shown) {
        actionBar.setDisplayShowHomeEnabled(shown);
    }

    public void hide() {
        actionBar.hide();
    }
}
