/*
 * A callback that receives the new unread chat message count each time it changes.
 */
package chat;

/**
 * Told the number of unread chat messages whenever it changes.
 */
public interface ChatCountListener {
    void onChatCountChanged(int count);
}
