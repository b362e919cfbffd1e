/*
 * Tests of WebActivity: the channel's isAudit picks the page it loads, and its WebViewClient takes
 * over links on the file host. When signed out, a taken-over link opens login. When the user's
 * payStatus is 2, it opens the support chat with a booking message; when payStatus is 1, it opens
 * FunctionActivity. Both are titled with the link's decoded last segment. The back key walks the
 * WebView history.
 */
package com.garnodex.hfdsj

import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.TextView
import com.garnodex.hfdsj.chat.MyChatActivity
import com.garnodex.hfdsj.ui.activity.home.FunctionActivity
import com.garnodex.hfdsj.ui.activity.home.WebActivity
import com.garnodex.hfdsj.ui.activity.login.LoginActivity
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebTest : ServerTest() {
    /**
     * The last path segment is URL-encoded; the title asserted below is its decoded form.
     */
    private val link = "https://file.app.example/%E8%AF%BE"

    private fun open(): Pair<WebActivity, WebView> {
        val web = launch<WebActivity>()
        return web to web.findViewById(R.id.webView)
    }

    private fun WebView.follow(url: String) = shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, url)

    @Test
    fun auditChannelLoadsRecoverPageAndItsLinksNeedLogin() {
        val (web, view) = open()
        waitFor { shadowOf(view).lastLoadedUrl == "https://file.app.example/ym/recover.html" }
        assertEquals(true, view.follow(link))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        // Links to other hosts are left to the WebView.
        assertFalse(view.follow("https://other.example/page.html"))
        shadowOf(view).pushEntryToHistory("https://file.app.example/ym/recover.html")
        shadowOf(view).pushEntryToHistory("https://file.app.example/ym/next.html")
        // With history present, back goes back in the WebView; after the second back the screen is
        // still open.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertEquals(1, shadowOf(view).goBackInvocations)
        web.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertFalse(web.isFinishing)
    }

    @Test
    fun guideChannelLoadsCoursePageAndNoChannelEntryLoadsNone() {
        val channel = server.data["channels"].asJsonObject["official"].asJsonObject
        channel.remove("isAudit")
        val (_, none) = open()
        settle()
        // A channel entry without isAudit loads no page at all.
        assertNull(shadowOf(none).lastLoadedUrl)
        channel.addProperty("isAudit", 0)
        val (_, view) = open()
        waitFor { shadowOf(view).lastLoadedUrl == "https://file.app.example/ym/index.html" }
    }

    @Test
    fun linkBooksInChatUnpaidAndOpensTheFunctionForMembers() {
        signIn()
        val (web, view) = open()
        // payStatus 2 is the non-member state, fetched from the server with the token.
        waitFor { web.payStatus == 2 && shadowOf(view).lastLoadedUrl != null }
        view.follow(link)
        val chat = nextStarted()!!
        assertEquals(MyChatActivity::class.java.name, chat.component!!.className)
        assertEquals("课", chat.getStringExtra(IntentBuilder.TITLE_NAME))
        // The chat receives one booking message built from the link's title.
        assertEquals("预约课", ChatClient.getInstance().chatManager().getConversation("YOUR_SERVICE_IM_NUMBER").last().text)

        // Marking the user as a member makes payStatus 1 for the next screen.
        server.data["users"].asJsonArray[0].asJsonObject.addProperty("member", 1)
        val (member, memberView) = open()
        waitFor { member.payStatus == 1 }
        memberView.follow(link)
        val function = nextStarted()!!
        assertEquals(FunctionActivity::class.java.name, function.component!!.className)
        val screen = launch<FunctionActivity>(Intent(web, FunctionActivity::class.java).putExtras(function))
        assertEquals("课", screen.findViewById<TextView>(R.id.content).text.toString())
    }
}
