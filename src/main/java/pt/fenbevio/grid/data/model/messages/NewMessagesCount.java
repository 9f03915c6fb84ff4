/*
 * The unread count, filled from the server's JSON by Gson; otherwise 0.
 */
package pt.fenbevio.grid.data.model.messages;

/**
 * The number of unread chat messages.
 */
public class NewMessagesCount {

    private int count;

    public int getCount() {
        return count;
    }
}
