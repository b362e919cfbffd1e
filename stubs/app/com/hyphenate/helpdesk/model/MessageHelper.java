/*
 * Stand-in for the customer-service chat SDK, which is not served here: a sign-in/chat service
 * that keeps the conversation in memory on this device. Not the real SDK.
 */
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class MessageHelper {
    public static final String AGENT_NICKNAME = "agent_nickname";
    public static final String AGENT_AVATAR = "agent_avatar";

    /** The agent data a received message carries, or null where it carries none. */
    public static AgentInfo getAgentInfo(Message message) {
        String nickname = message.getStringAttribute(AGENT_NICKNAME);
        String avatar = message.getStringAttribute(AGENT_AVATAR);
        if (nickname == null && avatar == null) {
            return null;
        }
        return new AgentInfo(nickname, avatar);
    }
}
