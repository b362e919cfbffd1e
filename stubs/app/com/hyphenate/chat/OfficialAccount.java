/*
 * Stand-in for the customer-service chat SDK, which is not served here: a sign-in/chat service
 * that keeps the conversation in memory on this device. Not the real SDK.
 */
package com.hyphenate.chat;

/** The service account a received message comes from. */
public class OfficialAccount {
    private final String img;

    public OfficialAccount(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
