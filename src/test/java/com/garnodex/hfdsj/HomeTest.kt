/*
 * Tests of the two home tabs under the channel answer from the BackendServer. With isAudit 1 every
 * entry is shown and examine is saved. Each entry then opens its screen with a "file" extra naming
 * the type, and each tap is reported to the server's statistics. With isAudit 0 the chat entries
 * are hidden, the headers change, and the top entries lead to the guide page, login or chat. A
 * missing isAudit, or an answer that arrives after the screen is destroyed, must not crash.
 */
package com.garnodex.hfdsj

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garnodex.hfdsj.chat.MyChatActivity
import com.garnodex.hfdsj.ui.activity.MainActivity
import com.garnodex.hfdsj.ui.activity.VipActivity
import com.garnodex.hfdsj.ui.activity.file.DocumentAllActivity
import com.garnodex.hfdsj.ui.activity.file.PhotoActivity
import com.garnodex.hfdsj.ui.activity.file.VideoActivity
import com.garnodex.hfdsj.ui.activity.home.EngineerH5Activity
import com.garnodex.hfdsj.ui.activity.home.WebActivity
import com.garnodex.hfdsj.ui.activity.login.LoginActivity
import com.garnodex.hfdsj.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class HomeTest : ServerTest() {
    private fun homes(): Pair<Fragment, Fragment> {
        // Destructuring takes the first two fragments of the manager's list.
        val (home1, home2) = launch<MainActivity>().supportFragmentManager.fragments
        return home1 to home2
    }

    private fun Fragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()
    private fun Fragment.shown(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE
    private fun Fragment.header() = requireView().findViewById<TextView>(R.id.home2_top_tv).text.toString()

    /**
     * When file is left null, the intent must carry no "file" extra at all.
     */
    private fun assertOpens(activity: Class<*>, file: String? = null) {
        val intent = nextStarted()!!
        assertEquals(activity.name, intent.component!!.className)
        assertEquals(file, intent.getStringExtra("file"))
    }

    @Test
    fun auditChannelShowsItsEntriesAndEachEntryOpensItsScreen() {
        val (home1, home2) = homes()
        // The headers change only after the channel answer has arrived, so they show that the
        // screen is ready.
        waitFor { home1.header() == "聊天记录修复咨询" && home2.header() == "聊天记录修复咨询" }
        assertEquals(true, home1.shown(R.id.home_bt1) && home1.shown(R.id.lin1) && home2.shown(R.id.home_bt5))
        assertEquals(true, SaveUtil.examine)
        val entries = listOf(
            R.id.home_bt1 to "qqimg", R.id.home_bt2 to "wximg", R.id.home_bt3 to "img", R.id.home_bt4 to "allimg"
        )
        for ((id, file) in entries) home1.tap(id).also { assertOpens(PhotoActivity::class.java, file) }
        // The video entries exist on both tabs under the same ids, and each must open the same
        // screen from either tab.
        for ((id, file) in listOf(R.id.home_bt5 to "wxVideo", R.id.home_bt6 to "qqVideo", R.id.home_bt7 to "ddVideo", R.id.home_bt8 to "video")) {
            home1.tap(id).also { assertOpens(VideoActivity::class.java, file) }
            home2.tap(id).also { assertOpens(VideoActivity::class.java, file) }
        }
        for ((id, file) in listOf(R.id.home_bt9 to "word", R.id.home_bt10 to "ppt", R.id.home_bt11 to "pdf")) {
            home1.tap(id).also { assertOpens(DocumentAllActivity::class.java, file) }
        }
        home1.tap(R.id.home2_vip_icon).also { assertOpens(VipActivity::class.java) }
        home2.tap(R.id.home2_vip_icon).also { assertOpens(VipActivity::class.java) }
        home1.tap(R.id.img_top).also { assertOpens(EngineerH5Activity::class.java) }
        home2.tap(R.id.home2_top).also { assertOpens(EngineerH5Activity::class.java) }
        // Statistics are posted in the background; each entry takes the form type/label, e.g.
        // "file/pdf" for the PDF entry.
        waitFor { server.statistics.containsAll(listOf("img/QQ照片", "video/钉钉视频", "file/pdf", "engineer/工程师")) }
    }

    @Test
    fun otherChannelHidesTheChatEntriesAndSendsToGuideChatOrLogin() {
        server.data["channels"].asJsonObject["official"].asJsonObject.addProperty("isAudit", 0)
        val (home1, home2) = homes()
        waitFor { !home1.shown(R.id.home_bt1) && !home2.shown(R.id.home_bt5) }
        assertFalse(home1.shown(R.id.home_bt2) || home1.shown(R.id.lin1) || home2.shown(R.id.home_bt6) || home2.shown(R.id.home_bt7))
        assertEquals("攻略" to "攻略", home1.header() to home2.header())
        home2.tap(R.id.home2_top).also { assertOpens(WebActivity::class.java) }
        // Without a token the chat entry opens login; with a token but no chat login it starts
        // nothing; with both it opens the chat.
        home1.tap(R.id.img_top).also { assertOpens(LoginActivity::class.java) }
        signIn(chat = false)
        home1.tap(R.id.img_top).also { assertNull(nextStarted()) }
        signIn()
        home1.tap(R.id.img_top).also { assertOpens(MyChatActivity::class.java) }
    }

    @Test
    fun anAnswerWithNoChannelEntryOrAfterTheUserLeftIsNoCrash() {
        val channel = server.data["channels"].asJsonObject["official"].asJsonObject
        channel.remove("isAudit")
        launch<MainActivity>()
        settle()
        // A channel entry with no isAudit leaves examine false.
        assertFalse(SaveUtil.examine)

        channel.addProperty("isAudit", 1)
        // the server's lock holds its answers back until the screen is gone
        synchronized(server) { Robolectric.buildActivity(MainActivity::class.java).setup().destroy() }
        // Once the lock is released, the answer meant for the destroyed screen is still handled
        // and saves examine as true.
        settle()
        assertEquals(true, SaveUtil.examine)
    }
}
