/*
 * Stand-in for the customer-service chat SDK, which is not served here: a sign-in/chat service
 * that keeps the conversation in memory on this device. Not the real SDK.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class Message {
    public enum Direct { SEND, RECEIVE }

    private final Direct direct;
    private final String from;
    private final String to;
    private final String text;
    private final Map<String, String> attributes = new HashMap<>();
    private OfficialAccount officialAccount;

    private Message(Direct direct, String from, String to, String text) {
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.text = text;
    }

    public static Message createTxtSendMessage(String text, String to) {
        return new Message(Direct.SEND, ChatClient.getInstance().currentUserName(), to, text);
    }

    public static Message createTxtReceiveMessage(String text, String from) {
        return new Message(Direct.RECEIVE, from, ChatClient.getInstance().currentUserName(), text);
    }

    public Direct direct() {
        return direct;
    }

    public String from() {
        return from;
    }

    public String to() {
        return to;
    }

    public String getText() {
        return text;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) {
        return attributes.get(key);
    }

    public OfficialAccount getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(OfficialAccount officialAccount) {
        this.officialAccount = officialAccount;
    }
}
