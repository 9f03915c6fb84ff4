/*
 * Shows the notification list and turns what the user sees and swipes into NotificationsManager
 * calls. Each unread row that scrolls into view gets a delayed mark-as-read, and the delay is
 * cancelled if the row leaves view. A reply for that id ends its timer and redraws the row as
 * read. A left swipe removes the row at once, stores the item and its index by id, and shows an
 * undo snackbar. The delete is sent only if the snackbar closes without undo, and an error reply
 * puts the row back. onPause cancels every timer, clears the stored records and detaches the
 * scroll listener's callbacks.
 */
package app.notifications;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.callbacks.NotificationListCallback;
import app.callbacks.StringResponseCallback;
import app.callbacks.StringResponseListener;
import app.manager.NotificationsManager;
import base.BaseFragment;
import errors.AppError;
import logging.Logger;
import util.CollectionUtils;

import java.util.HashMap;
import java.util.List;

import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.matosinhosport.R;

public class NotificationFragment extends BaseFragment implements NotificationListCallback,
        StringResponseListener, StringResponseCallback, UnreadCountListener,
        VisibleItemScrollListener.VisibilityListener, SwipeCallback.SwipeListener {


    /**
     * The adapter is built in onCreate, not onCreateView, so its items outlive a rebuilt view.
     */
    private NotificationAdapter adapter;
    private VisibleItemScrollListener scrollListener;
    //region DelayedMarkAsRead Elements
    private HashMap<String, Runnable> pendingReadTasks = new HashMap<>();
    private Handler handler = new Handler();
    /**
     * Grows by 20 with each scheduled task, so tasks scheduled together fire in the order they
     * were scheduled.
     */
    private long readDelayMillis = 0;
    //endregion

    //region Delete Stuff
    private HashMap<String, Notification> removedNotifications = new HashMap<>();
    /**
     * Holds the index a row had when swiped away, paired by id with removedNotifications, for undo
     * and error restores.
     */
    private HashMap<String, Integer> removedPositions = new HashMap<>();
    //endregion

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    /**
     * Each queued runnable is removed from the handler before the map is cleared, so no
     * mark-as-read fires after this call.
     */
    private void cancelAllDelayedMarkAsRead() {
        Logger.tag("NotificationFragment").log("cancelAllDelayedMarkAsRead() called");
        for (Runnable r : pendingReadTasks.values()) {
            handler.removeCallbacks(r);
        }
        pendingReadTasks.clear();
    }

    private void cancelDelayedMarkAsRead(String notificationId) {
        // There is nothing to cancel for an empty id or for an id with no pending task.
        if (TextUtils.isEmpty(notificationId) || !pendingReadTasks.containsKey(notificationId)) {
            return;
        }
        Logger.tag("NotificationFragment").log("cancelDelayedMarkAsRead() called with: id = [" + notificationId + "]");
        Runnable r = pendingReadTasks.get(notificationId);
        handler.removeCallbacks(r);
        pendingReadTasks.remove(notificationId);
    }

    private void scheduleMarkAsRead(String notificationId) {
        // An empty id comes from a read, null or out-of-range row. A row that scrolls into view
        // again while its task waits keeps its first timer.
        if (TextUtils.isEmpty(notificationId) || pendingReadTasks.containsKey(notificationId)) {
            return;
        }
        // Each newly scheduled task waits 20 ms longer than the previous one
        readDelayMillis += 20;
        Runnable r = () -> markAsReadNow(notificationId);
        pendingReadTasks.put(notificationId, r);
        // The first task waits 5020 ms and the third 5060 ms. The row must stay visible for that
        // long, or onItemHidden cancels it.
        handler.postDelayed(r, 5000 + readDelayMillis);
    }

    /**
     * Static, so the scheduled lambda captures only the id and not the fragment.
     */
    private static void markAsReadNow(String notificationId) {
        Logger.tag("NotificationFragment").log("delayedMarkAsRead() update read status id = [" + notificationId + "]");
        NotificationsManager.getInstance()
                .markAsRead(notificationId);
    }

    @Override
    public void onItemVisible(int pos) {
        Logger.tag("NotificationFragment").log("itemIsNowVisible() called with: position = [" + pos + "]");
        // getSafeIdAt gives "" for read or null rows, and scheduleMarkAsRead ignores "".
        scheduleMarkAsRead(adapter.getSafeIdAt(pos));
    }

    @Override
    public void onItemHidden(int pos) {
        Logger.tag("NotificationFragment").log("itemIsNowHidden() called with: position = [" + pos + "]");
        // The plain lookup is used here, and cancelDelayedMarkAsRead returns at once when no task
        // is pending.
        cancelDelayedMarkAsRead(adapter.getNotificationIdAt(pos));
    }

    private void forgetRemoved(String id) {
        removedNotifications.remove(id);
        removedPositions.remove(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new NotificationAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        RecyclerView recyclerView = setupRecyclerView(view, R.id.notifications_list, adapter);
        // The scroll listener needs a LinearLayoutManager for its first and last visible queries.
        LinearLayoutManager rvLayout = (LinearLayoutManager) recyclerView.getLayoutManager();
        scrollListener = new VisibleItemScrollListener(rvLayout, this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        setContentViews(recyclerView);

        // Drag directions of 0 disable dragging, so only a left swipe is handled.
        ItemTouchHelper.SimpleCallback touchCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, this);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return view;
    }

    @Override
    public void onPause() {
        NotificationsManager.getInstance().updateCountListener(2, this);
        NotificationsManager.getInstance().updateNotificationListener(2, this);
        NotificationsManager.getInstance().updateMessageListener(2, this);
        NotificationsManager.getInstance().updateResponseListener(2, this);
        scrollListener.clearListener();
        // Pending reads are cancelled, and the swipe records are dropped with them.
        cancelAllDelayedMarkAsRead();
        removedNotifications.clear();
        removedPositions.clear();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.title_notifications);
        setupToolbar();
        NotificationsManager.getInstance().updateCountListener(1, this);
        NotificationsManager.getInstance().updateNotificationListener(1, this);
        NotificationsManager.getInstance().updateMessageListener(1, this);
        NotificationsManager.getInstance().updateResponseListener(1, this);
    }


    @Override
    public void onSuccess(List<Notification> notifications) {
        // State 3 is used for an empty list and 5 otherwise, the same rule the swipe, undo and
        // restore paths apply to the item count.
        showState(CollectionUtils.isEmpty(notifications) ? 3 : 5);
        adapter.setItems(notifications);
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The listener is passed before refresh because onViewCreated runs before onResume, so the
        // first list result reaches onSuccess.
        NotificationsManager.getInstance().updateNotificationListener(1, this);
        NotificationsManager.getInstance().refresh();
    }

    @Override
    public void onError(AppError error) {
        // State 2 is used for network errors and 4 for every other error.
        showState(error.isNetworkError() ? 2 : 4);
    }

    @Override
    public void onUnreadCountChanged(int count, boolean justReceived) {
        if (justReceived) {
            // Only a count raised by a push just received triggers a refresh.
            NotificationsManager.getInstance().refresh();
        }
    }

    @Override
    public void onResponse(BaseResponse response, String id) {
        // A server reply for an id ends its pending read task, and its row shows as read.
        cancelDelayedMarkAsRead(id);
        // Marking the row read rebinds it, which turns its bold text and unread tint off.
        adapter.markRead(id);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
            // Item and index are both read from the holder's current position before removeAt
            // shifts the list.
            final Notification notification = adapter.getItem(viewHolder.getAdapterPosition());
            final int deleteIndex = viewHolder.getAdapterPosition();
            String notificationId = notification.getId();
            // A removed row must not send a read later, so its timer is cancelled first.
            cancelDelayedMarkAsRead(notificationId);
            adapter.removeAt(deleteIndex);
            showState(adapter.getItemCount() == 0 ? 3 : 5);

            // The item and index are kept by id so that onError can restore the row. onFailure and
            // undo drop them.
            removedNotifications.put(notificationId, notification);
            removedPositions.put(notificationId, deleteIndex);
            final Snackbar snackbar = Snackbar.make(
                    getView(),
                    getString(R.string.notification_deleted),
                    Snackbar.LENGTH_LONG);

            // Undo puts the same object back at its old index and forgets its records, and no
            // request is sent.
            snackbar.setAction(getString(R.string.notification_undo_delete), viewUnused -> {
                adapter.insertAt(notification, deleteIndex);
                forgetRemoved(notificationId);
                showState(adapter.getItemCount() == 0 ? 3 : 5);
            });

            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    // The deletion is sent once the undo snackbar has gone without its action:
                    // timed out, swiped away or replaced by the next row's snackbar.
                    if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                        // The undo action sends nothing.
                        NotificationsManager.getInstance().deleteNotification(notification.getId(), notification.isRead());
                    }
                    // The callback removes itself after its one dismissal.
                    snackbar.removeCallback(this);
                }
            });

            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    @Override
    public void onFailure(BaseResponse response, String id) {
        // On a failure reply the stored records are dropped and the row stays removed.
        forgetRemoved(id);
    }

    @Override
    public void onFailed(AppError error, String id) {
        // A failure for this id ends its read timer, and the row keeps its unread look.
        cancelDelayedMarkAsRead(id);
    }

    @Override
    public void onError(AppError error, String id) {
        showSnackbar(getView(), getString(R.string.notification_error_dismiss));
        // An error reply restores the row from the records saved at swipe time, at its old index.
        adapter.insertAt(removedNotifications.get(id), removedPositions.get(id));
        showState(adapter.getItemCount() == 0 ? 3 : 5);
        forgetRemoved(id);
    }

}
