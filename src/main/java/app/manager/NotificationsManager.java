/*
 * Tracks two badge counts, unread notifications and new chat messages, as a singleton and pushes
 * each change to registered listeners. Construction starts both loads: the notification list is
 * fetched on the network executor and counted on the main thread, while the chat count comes from
 * an RxJava call observed on the main thread. Delete and mark-read requests take the same
 * network-then-main-thread path and lower the unread count on success before notifying their
 * listeners. The update*Listener methods take operation 1 to add and 2 to remove; newly added
 * count listeners get the current value at once.
 */
package app.manager;

import android.annotation.SuppressLint;

import chat.ChatCountListener;

import com.google.firebase.messaging.RemoteMessage;

import core.AppExecutors;

import logging.Logger;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.callbacks.ConversationCallback;
import app.callbacks.NotificationListCallback;
import app.callbacks.StringResponseCallback;
import app.callbacks.StringResponseListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.notifications.UnreadCountListener;
import resource.Resource;
import io.reactivex.schedulers.Schedulers;
import app.subscriber.GridRepository;

import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.GridConverter;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.messages.Conversation;
import pt.fenbevio.grid.data.model.messages.NewMessagesCount;

public class NotificationsManager {

    private HashSet<UnreadCountListener> countListeners;
    private HashSet<ChatCountListener> badgeListeners;
    private HashSet<NotificationListCallback> notificationListeners;
    private HashSet<StringResponseListener> messageListeners;
    private HashSet<StringResponseCallback> responseListeners;
    private HashSet<ConversationCallback> chatListeners;

    /**
     * Reset from each loaded list, then adjusted by pushes, deletes and mark-read results between
     * loads.
     */
    private final AtomicLong unreadCount = new AtomicLong(0);
    /**
     * Epoch milliseconds of the last successful list load; onNotification() ignores pushes stamped
     * at or before it as already counted.
     */
    private long lastReadTime = 0;
    private final AtomicLong chatCount = new AtomicLong(0);

    private AppExecutors appExecutors;

    private static volatile NotificationsManager instance;
    private static final Object lock = new Object();

    private NotificationsManager() {
        appExecutors = AppExecutors.getInstance();
        init();
    }

    private void init() {
        countListeners = new HashSet<>();
        badgeListeners = new HashSet<>();
        notificationListeners = new HashSet<>();
        messageListeners = new HashSet<>();
        responseListeners = new HashSet<>();
        chatListeners = new HashSet<>();

        refreshNotifications(false);

        refreshChatCount();
    }

    public static boolean isInitialized() {
        // Lets callers check without constructing, which would start network loads.
        return instance != null;
    }

    private void notifyUnreadCount(boolean isJustReceived) {
        for (UnreadCountListener listener : countListeners)
            listener.onUnreadCountChanged(unreadCount.intValue(), isJustReceived);
    }

    private void notifyChatCount() {
        for (ChatCountListener listener : badgeListeners)
            listener.onChatCountChanged(chatCount.intValue());
    }

    private void decrementUnread() {
        unreadCount.decrementAndGet();
        // Reported with isJustReceived false, marking a local change rather than a new arrival.
        notifyUnreadCount(false);
    }

    public void refresh() {
        // Passing true also delivers the list or error to notificationListeners; the constructor's
        // load passes false and only updates the count.
        refreshNotifications(true);
    }

    public int getUnreadCount() {
        return (int) unreadCount.get();
    }

    public int getChatCount() {
        return (int) chatCount.get();
    }

    public static NotificationsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NotificationsManager();
                }
            }
        }
        return instance;
    }

    public void saveMessage(RemoteMessage message, long timestamp) {
        // The push is converted and handed straight to chat listeners; nothing is stored and the
        // chat count is not changed here.
        Conversation c = new GridConverter().toConversation(message, timestamp);
        for (ConversationCallback cb : chatListeners)
            cb.onConversationLoaded(c);
    }

    public void updateChatListener(int operation, ConversationCallback cb) {
        // Any operation other than 1 or 2 is ignored.
        switch (operation) {
            case 1:
                chatListeners.add(cb);
                break;
            case 2:
                chatListeners.remove(cb);
                break;
        }
    }

    public void onChatMessage(long timestamp) {
        // The timestamp is unused; every chat push adds one.
        chatCount.incrementAndGet();
        notifyChatCount();
    }

    public void onNotification(long timestamp) {
        // Example: the list loaded at time 1000, so a push stamped 900 is skipped while one
        // stamped 1200 adds one and notifies with isJustReceived true.
        if (timestamp > lastReadTime) {
            unreadCount.incrementAndGet();
            notifyUnreadCount(true);
        }
    }

    public void updateResponseListener(int operation, StringResponseCallback cb) {
        switch (operation) {
            case 1:
                responseListeners.add(cb);
                break;
            case 2:
                responseListeners.remove(cb);
                break;
        }
    }

    public void updateMessageListener(int operation, StringResponseListener cb) {
        switch (operation) {
            case 1:
                messageListeners.add(cb);
                break;
            case 2:
                messageListeners.remove(cb);
                break;
        }
    }

    public void updateNotificationListener(int operation, NotificationListCallback cb) {
        switch (operation) {
            case 1:
                notificationListeners.add(cb);
                break;
            case 2:
                notificationListeners.remove(cb);
                break;
        }
    }

    public void updateBadgeListener(int operation, ChatCountListener cb) {
        switch (operation) {
            case 1:
                badgeListeners.add(cb);
                // The new listener gets the current count at once instead of waiting for the next
                // change.
                cb.onChatCountChanged(chatCount.intValue());
                break;
            case 2:
                badgeListeners.remove(cb);
                break;
        }
    }

    public void updateCountListener(int operation, UnreadCountListener cb) {
        switch (operation) {
            case 1:
                countListeners.add(cb);
                cb.onUnreadCountChanged(unreadCount.intValue(), false);
                break;
            case 2:
                countListeners.remove(cb);
                break;
        }
    }

    private void refreshNotifications(boolean isJustReceived) {
        appExecutors.networkIO().execute(() -> loadNotifications(isJustReceived));
    }

    public void deleteNotification(String notificationId, boolean wasRead) {
        appExecutors.networkIO().execute(() -> sendDelete(notificationId, wasRead));
    }

    public void markAsRead(String notificationId) {
        appExecutors.networkIO().execute(() -> sendMarkAsRead(notificationId));
    }

    @SuppressLint("CheckResult")
    public void refreshChatCount() {
        // Fetched on the RxJava io scheduler and observed on the Android main thread; errors are
        // only logged and leave the count unchanged.
        GridRepository.getInstance().getNewMessagesCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessagesCount, NotificationsManager::logCountError);
    }

    private void loadNotifications(boolean isJustReceived) {
        GridRepository.getInstance().getNotifications(result -> postNotificationsResult(isJustReceived, result));
    }

    private void postNotificationsResult(boolean isJustReceived, Resource<List<Notification>> result) {
        appExecutors.mainThread().execute(() -> handleNotificationsResult(result, isJustReceived));
    }

    private void handleNotificationsResult(Resource<java.util.List<Notification>> result, boolean isJustReceived) {
        // The count is recomputed from the list rather than adjusted, e.g. 5 items with 2 read
        // gives 3; lastReadTime then moves forward so older pushes are not counted twice.
        if (result.isSuccess()) {
            int count = 0;
            for (Notification n : result.getData()) {
                if (!n.isRead())
                    count++;
            }

            unreadCount.set(count);
            lastReadTime = new Date().getTime();
            notifyUnreadCount(false);
        }

        // A failed load leaves the count and lastReadTime unchanged; list listeners hear only
        // about explicit refreshes.
        if (!isJustReceived)
            return;

        for (NotificationListCallback cb : notificationListeners) {
            if (result.isSuccess())
                cb.onSuccess(result.getData());
            else
                cb.onError(result.getError());
        }
    }

    private void sendDelete(String notificationId, boolean wasRead) {
        GridRepository.getInstance().deleteNotification(notificationId, result -> postResponseResult(wasRead, result));
    }

    private void postResponseResult(boolean wasRead, Resource<BaseResponse> result) {
        appExecutors.mainThread().execute(() -> dispatchResponse(result, wasRead));
    }

    private void dispatchResponse(Resource<BaseResponse> result, boolean wasRead) {
        // Only deleting a notification the caller marks unread lowers the count.
        if (result.isSuccess() && !wasRead)
            decrementUnread();

        for (StringResponseCallback cb : responseListeners) {
            if (result.isSuccess()) {
                cb.onFailure(result.getData(), result.getExtra());
            } else
                cb.onError(result.getError(), result.getExtra());
        }
    }

    private void sendMarkAsRead(String notificationId) {
        GridRepository.getInstance().markNotificationRead(notificationId, this::postMessageResult);
    }

    private void postMessageResult(Resource<BaseResponse> result) {
        appExecutors.mainThread().execute(() -> dispatchMessageResult(result));
    }

    private void dispatchMessageResult(Resource<BaseResponse> result) {
        // Lowers the count on every success, without checking whether the notification was already
        // read.
        if (result.isSuccess())
            decrementUnread();

        for (StringResponseListener cb : messageListeners) {
            if (result.isSuccess()) {
                cb.onResponse(result.getData(), result.getExtra());
            } else
                cb.onFailed(result.getError(), result.getExtra());
        }
    }

    private void onMessagesCount(NewMessagesCount count) {
        // Replaces the count with the server value, discarding increments from onChatMessage().
        chatCount.set(count.getCount());
        notifyChatCount();
    }

    private static void logCountError(Throwable t) {
        // The throwable itself is not logged, only a fixed message.
        Logger.tag("NotificationsManager").e("getChatMessagesCount() unable to get new chat messages count");
    }
}
