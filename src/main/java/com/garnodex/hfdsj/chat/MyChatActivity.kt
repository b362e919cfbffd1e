/*
 * Shows the stored conversation with the service number from the intent as a plain list, one
 * item_person row per message, under the intent's title. Names and avatars come from the
 * UIProvider profile provider when one is set, and the SHOW_USER_NICK extra decides whether names
 * show.
 */
package com.garnodex.hfdsj.chat

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity
import com.garnodex.hfdsj.utils.click
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder

/** The support chat that IntentBuilder opens: the conversation with the service number. */
class MyChatActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_info

    override fun initView() {
        // A missing title extra leaves the toolbar empty instead of null.
        setTop(intent.getStringExtra(IntentBuilder.TITLE_NAME) ?: "")
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click { finish() }
        findViewById<ImageView>(R.id.avatar).visibility = View.GONE
    }

    override fun initData() {
        val container = findViewById<LinearLayout>(R.id.container)
        val showNick = intent.getBooleanExtra(IntentBuilder.SHOW_USER_NICK, false)
        val service = intent.getStringExtra(IntentBuilder.SERVICE_IM_NUMBER)
        for (message in ChatClient.getInstance().chatManager().getConversation(service)) {
            val row = LayoutInflater.from(this).inflate(R.layout.item_person, container, false)
            val name = row.findViewById<TextView>(R.id.item_name)
            // The sender id is written first, so it remains when no profile provider is set;
            // showProfile may then replace name and avatar.
            name.text = message.from()
            row.findViewById<TextView>(R.id.item_text).text = message.text
            UIProvider.getInstance().userProfileProvider
                ?.showProfile(this, message, row.findViewById(R.id.item_avatar), name)
            // Runs after showProfile, so the SHOW_USER_NICK extra, false when absent, decides
            // visibility whatever the provider did.
            name.visibility = if (showNick) View.VISIBLE else View.GONE
            container.addView(row)
        }
    }

    override fun start() {
    }
}
