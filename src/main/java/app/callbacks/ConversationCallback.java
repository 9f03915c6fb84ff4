/*
 * Delivers a loaded Conversation; this interface has no error method.
 */
package app.callbacks;

import pt.fenbevio.grid.data.model.messages.Conversation;

public interface ConversationCallback{
    void onConversationLoaded(Conversation conversation);
}
