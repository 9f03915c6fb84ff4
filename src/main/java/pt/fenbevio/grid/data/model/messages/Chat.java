/*
 * Read-only chat thread as GridConverter reads it: id, title and icon describe the thread, and
 * messages holds its Message entries in the order received.
 */
package pt.fenbevio.grid.data.model.messages;

import java.util.List;

/**
 * A chat thread as the server sends it: the other user's id and name and its messages.
 */
public class Chat {

    private String id;

    private String title;

    private String icon;

    /**
     * May be null; GridConverter then gives an empty conversation list for this thread.
     */
    private List<Message> messages;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /** One message of the thread. */
    public static class Message {

        private String sender;

        private String body;

        /**
         * Copied unchanged into each Conversation by GridConverter; nothing here converts its
         * unit.
         */
        private long timestamp;

        public String getSender() {
            return sender;
        }

        public String getBody() {
            return body;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
