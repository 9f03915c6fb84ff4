/*
 * Shows the club's activities as one flat list, where each activity's title row is followed by its
 * item rows. onResume registers this fragment with the GridRepository singleton, shows state 1 and
 * asks for a refresh. The repository answers through onSuccess or onError, which fill the adapter
 * and pick the next state. onPause calls registerResponseListener again with 2 and drops the
 * adapter's click listener.
 */
package activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ActivityListCallback;
import app.subscriber.GridRepository;
import app.ui.common.ImageBindings;
import base.BaseAdapter;
import base.BaseFragment;
import base.DialogHelper;
import errors.AppError;
import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.ActivityItem;
import pt.fenbevio.matosinhosport.R;
import util.ThumbUriHelper;

/**
 * The club's activities, each with its items (the repository falls back to the cache when
 * offline); an item opens its link.
 */
public class ActivitiesFragment extends BaseFragment implements ActivityListCallback, BaseAdapter.OnItemClickListener<Object> {
    /**
     * Created once per fragment instance and kept across view recreation. Its rows are replaced as
     * a whole on each successful load.
     */
    private final ActivitiesAdapter adapter = new ActivitiesAdapter();

    public static ActivitiesFragment newInstance() {
        return new ActivitiesFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_activities, container, false);
        setContentViews(setupRecyclerView(root, R.id.activities_list, adapter));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideBackButton();
        setToolbarTitle(R.string.title_activities);
        // Set on every resume because onPause clears it.
        adapter.setOnItemClickListener(this);
        GridRepository.getInstance().registerResponseListener(1, this);
        // The state is set before the refresh call, so a reply that arrives during that call is
        // not overwritten by it.
        setState(1);
        GridRepository.getInstance().refreshActivities();
    }

    @Override
    public void onPause() {
        GridRepository.getInstance().registerResponseListener(2, this);
        adapter.clearListener();
        super.onPause();
    }

    /** Each activity's title followed by its items, in one list. */
    @Override
    public void onSuccess(List<Activity> activities) {
        // Example: activity A with items x and y, then activity B with null items, gives rows A,
        // x, y, B. A null activities list gives no rows at all.
        List<Object> rows = new ArrayList<>();
        if (activities != null) {
            for (Activity activity : activities) {
                rows.add(activity);
                if (activity.getItems() != null) rows.addAll(activity.getItems());
            }
        }
        adapter.setItems(rows);
        // Only a list with no rows picks 3, so an activity without items still counts as content
        // and picks 5.
        setState(rows.isEmpty() ? 3 : 5);
    }

    @Override
    public void onError(AppError error) {
        // Only an error that reports a network failure picks 2; a null error or any other error
        // picks 4.
        setState(error != null && error.isNetworkError() ? 2 : 4);
    }

    @Override
    public void onItemClick(Object row) {
        // Title rows reach this listener too but do nothing; only item rows open something.
        if (row instanceof ActivityItem) {
            ActivityItem item = (ActivityItem) row;
            // The new screen is added over the current one rather than replacing it, and
            // DialogHelper builds it from the item's link and text.
            addFragment(DialogHelper.newInstance(item.getLink(), item.getTexto()), R.id.container, "WebViewFragment", true);
        }
    }

    /**
     * Rows must be Activity or ActivityItem. Anything that is not an Activity gets view type 1 and
     * is cast to ActivityItem when bound.
     */
    private static class ActivitiesAdapter extends BaseAdapter<Object> {
        @Override
        public int getItemViewType(int position) {
            // Type 0 is a title row and 1 is an item row; onCreateViewHolder branches on these
            // same two values.
            return getItem(position) instanceof Activity ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                // The title layout's root must itself be a TextView, because the whole itemView is
                // cast to one.
                return new BaseViewHolder<Object>(inflater.inflate(R.layout.row_activity_title, parent, false)) {
                    @Override
                    protected void bind(Object item, View itemView) {
                        ((TextView) itemView).setText(((Activity) item).getDescription());
                    }
                };
            }
            return new BaseViewHolder<Object>(inflater.inflate(R.layout.row_activity_item, parent, false)) {
                @Override
                protected void bind(Object row, View itemView) {
                    ActivityItem item = (ActivityItem) row;
                    ((TextView) itemView.findViewById(R.id.activity_item_text)).setText(item.getTexto());
                    // The stored image path is first turned into a thumbnail URI, and the
                    // placeholder drawable is passed alongside it.
                    ImageBindings.loadImage(itemView.findViewById(R.id.activity_item_image), ThumbUriHelper.toThumbUri(item.getImagem()),
                            ContextCompat.getDrawable(itemView.getContext(), R.drawable.placeholder));
                }
            };
        }
    }
}
