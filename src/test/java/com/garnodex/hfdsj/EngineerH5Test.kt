/*
 * Tests of the engineer H5 page: how its WebViewClient handles a booking link depending on login,
 * the server's payment state and the channel's pay_version. A booking creates an order on the
 * BackendServer. While the order is unpaid the booking ends in a toast; once it is marked paid,
 * the link opens the support chat with a booking message. The tests call shouldOverrideUrlLoading
 * directly to follow a link.
 */
package com.garnodex.hfdsj

import android.webkit.WebView
import com.garnodex.hfdsj.chat.MyChatActivity
import com.garnodex.hfdsj.ui.activity.home.EngineerH5Activity
import com.garnodex.hfdsj.ui.activity.login.LoginActivity
import com.garnodex.hfdsj.utils.SaveUtil
import com.hyphenate.chat.ChatClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class EngineerH5Test : ServerTest() {
    private val booking = "http://h5.app.example/engineer/book/1"

    private fun open(payVersion: Int): Pair<ActivityController<EngineerH5Activity>, WebView> {
        val page = Robolectric.buildActivity(EngineerH5Activity::class.java).setup()
        val view = page.get().findViewById<WebView>(R.id.webView)
        // The page counts as ready once it has loaded the engineer home and taken pay_version from
        // the channel's server entry.
        waitFor { shadowOf(view).lastLoadedUrl == "http://h5.app.example/engineer/#/" && page.get().pay_version == payVersion }
        return page to view
    }

    /**
     * Returns true when the page takes the link over instead of letting the WebView load it.
     */
    private fun WebView.follow(url: String) = shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, url)

    @Test
    fun bookingNeedsLogin() {
        val (_, view) = open(1)
        assertEquals(true, view.follow(booking))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun unpaidBookingEndsUnpaidAndAPaidOneOpensTheChat() {
        signIn()
        val (page, view) = open(1)
        view.follow(booking)
        waitFor { ShadowToast.getTextOfLatestToast() == "订单order-1未支付" }
        val order = server.orders.getValue("order-1")
        // toBooleanStrictOrNull turns the paid field's "false" into false and leaves every other
        // value as its string, e.g. "99.00".
        assertEquals(listOf("engineer_1", "99.00", "永久", "sand", false),
            listOf("level", "money", "time", "pay_type", "paid").map { order[it].asString.toBooleanStrictOrNull() ?: order[it].asString })
        assertNull(nextStarted())

        server.markPaid("order-1")
        view.follow(booking)
        waitFor { nextStarted()?.component?.className == MyChatActivity::class.java.name }
        val chat = { ChatClient.getInstance().chatManager().getConversation("KEFU_IM_NUMBER_PLACEHOLDER").map { it.text } }
        assertEquals(listOf("预约高级数据恢复工程师张工"), chat())
        // back from the chat: the booking is not sent again
        page.pause().resume()
        // settle lets any request started on resume finish, so a second booking or a second chat
        // message would show up in the checks below.
        settle()
        assertNull(nextStarted())
        assertEquals(1, chat().size)
        assertFalse(SaveUtil.member)
    }

    @Test
    fun payVersionTwoLetsTheUserPickThePayMethod() {
        server.data["channels"].asJsonObject["official"].asJsonObject.addProperty("pay_version", 2)
        signIn()
        val (_, view) = open(2)
        view.follow(booking)
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Item 1 is the dialog's second choice; the order's pay_type below ties it to wechat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        waitFor { ShadowToast.getTextOfLatestToast() == "订单order-1未支付" }
        assertEquals("wechat", server.orders.getValue("order-1")["pay_type"].asString)
    }
}
