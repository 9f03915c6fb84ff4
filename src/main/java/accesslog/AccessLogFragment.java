/*
 * Lists the member's access records for a chosen day. load asks the GridRepository singleton for
 * that day's records, and describe shows each record by its time. The top_level argument set in
 * newInstance decides in onResume how the toolbar is set up.
 */
package accesslog;

import android.os.Bundle;

import java.util.Date;
import java.util.List;

import app.subscriber.GridRepository;
import base.DayListFragment;
import io.reactivex.Single;
import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.matosinhosport.R;

/**
 * The member's entries and exits at the club, one day at a time.
 */
public class AccessLogFragment extends DayListFragment<AccessLog> {

    /**
     * @param topLevel true when the screen is a tab of the bottom navigation, false when it is
     *                 opened over the "more" tab.
     */
    public static AccessLogFragment newInstance(boolean topLevel) {
        Bundle args = new Bundle();
        args.putBoolean("top_level", topLevel);
        AccessLogFragment fragment = new AccessLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Single<List<AccessLog>> load(Date day) {
        return GridRepository.getInstance().getAccessLogsForDate(day);
    }

    @Override
    protected String describe(AccessLog item) {
        return getString(R.string.access_log_row, item.getHora());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read from the arguments on every resume rather than kept in a field. A
        // fragment built without newInstance has no arguments, so requireArguments throws.
        if (requireArguments().getBoolean("top_level")) {
            // A bottom-navigation tab has no screen beneath it, so it hides the back button.
            // Opened over the more tab, it sets up the toolbar instead.
            hideBackButton();
        } else {
            setupToolbar();
        }
        setToolbarTitle(R.string.access_log);
    }
}
