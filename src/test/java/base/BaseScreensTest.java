/*
 * Robolectric tests of the shared screen base classes. A host activity puts a list fragment into
 * its container, and the fragment's state view is driven through three state setters while the
 * test checks whether the list or the message shows. A second test binds one row of a text adapter
 * and clicks it both before and after the adapter is released.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.fenbevio.matosinhosport.R;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Fragment whose view is a frame holding a RecyclerView and the inflated view_state layout,
     * which supplies the state_message text the first test reads. The list field is set only once
     * onCreateView has run.
     */
    public static class ListScreen extends BaseFragment {
        RecyclerView list;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout root = new FrameLayout(requireContext());
            list = new RecyclerView(requireContext());
            list.setId(View.generateViewId());
            root.addView(list);
            // Inflated with the root for its layout params but not attached, so it is added here
            // explicitly after the list, and being the later child of the FrameLayout it draws
            // above it.
            root.addView(inflater.inflate(R.layout.view_state, root, false));
            return root;
        }
    }

    /**
     * Adapter of plain strings whose holder is a bare TextView, so a bound row's text is the item
     * itself.
     */
    static class Names extends BaseAdapter<String> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BaseViewHolder<String>(new TextView(parent.getContext())) {
                @Override
                protected void bind(String item, View itemView) {
                    ((TextView) itemView).setText(item);
                }
            };
        }
    }

    /**
     * Activity whose only content is an empty frame carrying the container id that replaceFragment
     * and Screens.top look up.
     */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
        }
    }

    @Test
    public void stateShowsContentOnlyWhenLoadedAndTellsEmptyFromNoNetwork() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListScreen screen = new ListScreen();
        host.replaceFragment(screen, R.id.container, "list");
        // Runs the replace now so that onCreateView has set screen.list before it is handed to
        // setupRecyclerView and setContentViews.
        host.getSupportFragmentManager().executePendingTransactions();
        screen.setupRecyclerView(screen.list, new Names());
        screen.setContentViews(screen.list);
        TextView message = screen.getView().findViewById(R.id.state_message);

        // Each setter is called with a different code, and the assertions fix which message text
        // and which visibility each code leads to. The last call must show the list and hide the
        // message again.
        screen.showState(2);
        assertEquals(View.GONE, screen.list.getVisibility());
        assertEquals("Sem ligação à internet", message.getText().toString());
        screen.setLoadingState(3);
        assertEquals("Sem resultados", message.getText().toString());
        screen.setViewState(5);
        assertEquals(View.VISIBLE, screen.list.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void aRowClickReachesTheListenerUntilItIsReleased() {
        Names adapter = new Names();
        List<String> clicked = new ArrayList<>();
        adapter.setItemClickListener(clicked::add);
        adapter.setItems(Arrays.asList("Ana", "Rui"));
        // The parent only lends its context, so an activity that is built but not set up is
        // enough.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(Robolectric.buildActivity(Host.class).get()), 0);

        // Binding position 1 puts Rui in the row and ties the row's click to that item.
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        // After release the second click must not reach the listener, yet the items stay: clicked
        // holds Rui once and the count is still 2.
        adapter.release();
        holder.itemView.performClick();

        assertEquals("Rui", ((TextView) holder.itemView).getText().toString());
        assertEquals(Arrays.asList("Rui"), clicked);
        assertTrue(adapter.getItemCount() == 2);
    }
}
