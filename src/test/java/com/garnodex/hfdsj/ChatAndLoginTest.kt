/*
 * Robolectric tests of sign-in and the support chat against the BackendServer that ServerTest
 * starts. Login is driven through LoginActivity's fields and button. Success is judged by the
 * saved token, the stored user JSON and the chat client's login state; a refusal is judged by the
 * latest toast, with nothing saved. The chat test takes the intent a home entry starts, replays
 * its extras into MyChatActivity and reads the names on the drawn message rows.
 */
package com.garnodex.hfdsj

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.garnodex.hfdsj.chat.MyChatActivity
import com.garnodex.hfdsj.ui.activity.MainActivity
import com.garnodex.hfdsj.ui.activity.login.LoginActivity
import com.garnodex.hfdsj.utils.SaveUtil
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.model.MessageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class ChatAndLoginTest : ServerTest() {
    /**
     * Returns the screen so callers can wait on it, since the login answer arrives from another
     * thread.
     */
    private fun login(phone: String, password: String): LoginActivity {
        val login = launch<LoginActivity>()
        login.findViewById<EditText>(R.id.phone).setText(phone)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<Button>(R.id.login).performClick()
        return login
    }

    @Test
    fun loginSavesTokenAndUserAndSignsTheChatIn() {
        val login = login("13800000001", "123456")
        waitFor { login.isFinishing }
        assertEquals(token, SaveUtil.token)
        assertTrue(SaveUtil.getUserBean()!!.contains("小王") && ChatClient.getInstance().isLoggedInBefore)
        assertFalse(SaveUtil.member)
    }

    @Test
    fun wrongPasswordOrEmptyFieldSignsNothingIn() {
        // An empty password is refused before any request, so the toast is read without waiting.
        login("13800000001", "")
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast())
        val login = login("13800000001", "654321")
        waitFor { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertFalse(login.isFinishing || SaveUtil.token.isNotEmpty() || ChatClient.getInstance().isLoggedInBefore)
    }

    @Test
    fun chatRowsAreDrawnByTheCallersProfileProvider() {
        signIn()
        SaveUtil.setUserBean("""{"nickname":"小王","avatar":""}""")
        val home1 = launch<MainActivity>().supportFragmentManager.fragments[0]
        home1.requireView().findViewById<LinearLayout>(R.id.home1_phone).performClick()
        val intent = nextStarted()!!
        val chat = ChatClient.getInstance().chatManager()
        chat.sendMessage(Message.createTxtSendMessage("你好", "YOUR_SERVICE_IM_NUMBER"))
        val answer = Message.createTxtReceiveMessage("您好，请问有什么可以帮您", "YOUR_SERVICE_IM_NUMBER")
        answer.setAttribute(MessageHelper.AGENT_NICKNAME, "客服小李")
        chat.receiveMessage(answer)

        val screen = launch<MyChatActivity>(Intent(RuntimeEnvironment.getApplication(), MyChatActivity::class.java).putExtras(intent))
        // Children before index 2 are skipped, and only the last two names are compared: those of
        // the sent and the received message.
        val names = screen.findViewById<LinearLayout>(R.id.container).let { rows ->
            (2 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() }
        }
        // The sent message is named by the chat login, not by the nickname stored above; the
        // agent's message is named by its AGENT_NICKNAME attribute.
        assertEquals(listOf("13800000001", "客服小李"), names.takeLast(2))
        assertEquals("客服", screen.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }
}
