/*
 * Shows the activity_notifications layout with its toolbar set as the app bar; the floating
 * button's only action is a long Snackbar with fixed text.
 */
package pt.fenbevio.grid.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import base.BaseActivity;

import pt.fenbevio.matosinhosport.R;

public class NotificationsActivity extends BaseActivity {
    /**
     * Static because it needs only the clicked view, which anchors the Snackbar.
     */
    private static void onFabClick(View view) {
        Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setAppBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(NotificationsActivity::onFabClick);
    }
}
