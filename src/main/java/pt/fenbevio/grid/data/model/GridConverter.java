/*
 * Stateless mapper from chat data to the app's conversation models. toConversation(Chat) turns
 * each message into a Conversation that carries the thread's id, title and icon.
 * toConversationList reuses it to find each thread's last message. The RemoteMessage overload
 * builds a single Conversation from a push message's data map.
 */
package pt.fenbevio.grid.data.model;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.fenbevio.grid.data.model.messages.Chat;
import pt.fenbevio.grid.data.model.messages.Conversation;
import pt.fenbevio.grid.data.model.messages.ConversationsList;

/**
 * Maps chat threads from the server, and chat push messages, to the conversations the app shows.
 */
public class GridConverter {

    /** The thread's messages as conversations, oldest first as the server sends them. */
    public List<Conversation> toConversation(Chat chat) {
        // A null thread returns null, while a thread whose messages are null returns an empty
        // list.
        if (chat == null) {
            return null;
        }
        List<Conversation> result = new ArrayList<>();
        if (chat.getMessages() != null) {
            for (Chat.Message m : chat.getMessages()) {
                // The thread's id, title and icon are copied into every message, while the sender,
                // body and timestamp come from the message itself.
                result.add(new Conversation(chat.getId(), m.getSender(), chat.getTitle(), m.getBody(), chat.getIcon(), m.getTimestamp()));
            }
        }
        return result;
    }

    /** One line per thread, with its last message (null for an empty thread). */
    public List<ConversationsList> toConversationList(List<Chat> chats) {
        if (chats == null) {
            return null;
        }
        List<ConversationsList> result = new ArrayList<>();
        for (Chat chat : chats) {
            List<Conversation> messages = toConversation(chat);
            // The last element is the newest only because of the server's order; for example,
            // messages at 10, 20 and 30 give the one at 30.
            Conversation last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            result.add(new ConversationsList(chat.getId(), chat.getTitle(), chat.getIcon(), last));
        }
        return result;
    }

    /** A chat push message: its thread is the sender's user id. */
    public Conversation toConversation(RemoteMessage message, long timestamp) {
        Map<String, String> data = message.getData();
        // The sender's id serves as both the conversation id and the sender, so a push joins the
        // thread keyed by that user; a missing key gives a null field.
        String sender = data.get("sender_user_id");
        // The timestamp comes from the caller, not from the push data.
        return new Conversation(sender, sender, data.get("title"), data.get("body"), data.get("icon"), timestamp);
    }
}
