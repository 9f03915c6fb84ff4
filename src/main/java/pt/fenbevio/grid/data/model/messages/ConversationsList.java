/*
 * Immutable row of the chat list: the constructor sets the thread id, title, icon and last
 * Conversation once, and the getters only return them.
 */
package pt.fenbevio.grid.data.model.messages;

/**
 * One line of the chat list: a thread with its last message.
 */
public class ConversationsList {

    private final String threadId;

    private final String title;

    private final String icon;

    /**
     * Not checked for null here, so a row may carry no message.
     */
    private final Conversation lastMessage;

    public ConversationsList(String threadId, String title, String icon, Conversation lastMessage) {
        this.threadId = threadId;
        this.title = title;
        this.icon = icon;
        this.lastMessage = lastMessage;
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
}
