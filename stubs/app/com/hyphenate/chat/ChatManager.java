/*
 * Stand-in for the customer-service chat SDK, which is not served here: a sign-in/chat service
 * that keeps the conversation in memory on this device. Not the real SDK.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {
    private final Map<String, List<Message>> conversations = new HashMap<>();

    /** The messages exchanged with one service number, oldest first. */
    public synchronized List<Message> getConversation(String id) {
        List<Message> conversation = conversations.get(id);
        return conversation == null ? new ArrayList<>() : new ArrayList<>(conversation);
    }

    public synchronized void sendMessage(Message message) {
        // Files the message on this device only, where the SDK sends it to the chat server.
        add(message.to(), message);
    }

    /** Delivers a message from the service into its conversation, as the chat server pushes it. */
    public synchronized void receiveMessage(Message message) {
        add(message.from(), message);
    }

    private void add(String id, Message message) {
        List<Message> conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new ArrayList<>();
            conversations.put(id, conversation);
        }
        conversation.add(message);
    }
}
