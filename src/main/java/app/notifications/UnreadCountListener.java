/*
 * Callback contract for the unread notification count and whether a push just caused the change.
 */
package app.notifications;

/**
 * Reports the unread notification count and whether it changed because a push was just received.
 */
public interface UnreadCountListener {
    void onUnreadCountChanged(int count, boolean justReceived);
}
