/*
 * Stand-in for the customer-service chat SDK, which is not served here: a sign-in/chat service
 * that keeps the conversation in memory on this device. Not the real SDK.
 */
package com.hyphenate.chat;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private final ChatManager chatManager = new ChatManager();
    private String userName;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** Signs the user in to the chat service. */
    public void login(String userName) {
        // Only keeps the name, where the SDK signs in at its server.
        this.userName = userName;
    }

    public boolean isLoggedInBefore() {
        return userName != null;
    }

    public String currentUserName() {
        return userName;
    }

    public ChatManager chatManager() {
        return chatManager;
    }
}
