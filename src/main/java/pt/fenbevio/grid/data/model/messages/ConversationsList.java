package pt.fenbevio.grid.data.model.messages;

/**
 * One line of the chat list: a thread with its last message and its size.
 */
public class ConversationsList {

    private final String threadId;

    private final String title;

    private final String icon;

    private final Conversation lastMessage;

    private final int count;

    public ConversationsList(String threadId, String title, String icon, Conversation lastMessage, int count) {
        this.threadId = threadId;
        this.title = title;
        this.icon = icon;
        this.lastMessage = lastMessage;
        this.count = count;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public Conversation getLastMessage() {
        return lastMessage;
    }

    public int getCount() {
        return count;
    }
}
