/*
 * Immutable holder of one chat message: the constructor takes all six values at once and the
 * getters return them unchanged, with no checks, so any string may be null.
 */
package pt.fenbevio.grid.data.model.messages;

/**
 * One chat message: its thread (the other user's id), sender, title, text, icon and time.
 */
public class Conversation {

    private String threadId;

    private String sender;

    private String title;

    private String body;

    private String icon;

    /**
     * No unit is enforced; the value is kept exactly as the caller passed it.
     */
    private long timestamp;

    public Conversation(String threadId, String sender, String title, String body, String icon, long timestamp) {
        this.threadId = threadId;
        this.sender = sender;
        this.title = title;
        this.body = body;
        this.icon = icon;
        this.timestamp = timestamp;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getSender() {
        return sender;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getIcon() {
        return icon;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
