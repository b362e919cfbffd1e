/*
 * Stand-in for the customer-service chat SDK, which is not served here: a sign-in/chat service
 * that keeps the conversation in memory on this device. Not the real SDK.
 */
package com.hyphenate.helpdesk.easeui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import com.hyphenate.chat.Message;

public class UIProvider {
    /** Draws the name and avatar of each message row of the chat screen. */
    public interface UserProfileProvider {
        void showProfile(Context context, Message message, ImageView avatarView, TextView nameView);
    }

    private static final UIProvider INSTANCE = new UIProvider();
    private UserProfileProvider userProfileProvider;

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public UserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }

    public void setUserProfileProvider(UserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }
}
