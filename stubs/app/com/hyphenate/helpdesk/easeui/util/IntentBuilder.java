/*
 * Stand-in for the customer-service chat SDK, which is not served here: a sign-in/chat service
 * that keeps the conversation in memory on this device. Not the real SDK.
 */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

/** Builds the Intent that opens a chat screen with one service number. */
public class IntentBuilder {
    public static final String SERVICE_IM_NUMBER = "service_im_number";
    public static final String TITLE_NAME = "title_name";
    public static final String SHOW_USER_NICK = "show_user_nick";

    private final Context context;
    private Class<?> targetClass;
    private String serviceIMNumber;
    private String titleName;
    private boolean showUserNick;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setTitleName(String titleName) {
        this.titleName = titleName;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        return this;
    }

    public Intent build() {
        return new Intent(context, targetClass)
                .putExtra(SERVICE_IM_NUMBER, serviceIMNumber)
                .putExtra(TITLE_NAME, titleName)
                .putExtra(SHOW_USER_NICK, showUserNick);
    }
}
