package com.garnodex.hfdsj

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfdsj.constant.ApiConfig
import com.garnodex.hfdsj.stub.BackendServer
import com.garnodex.hfdsj.utils.OkHttpUtils
import com.garnodex.hfdsj.utils.SaveUtil
import com.hyphenate.chat.ChatClient
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app under Robolectric with the backend stand-in up on this machine. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    lateinit var server: BackendServer
    val token = "token-13800000001"

    @Before
    fun startServer() {
        // Each test gets a fresh server. BASE_URL is global, so it is repointed before any screen
        // starts.
        server = BackendServer().start()
        ApiConfig.BASE_URL = server.url
        // the chat stand-in is one per process: sign it out between tests
        ChatClient::class.java.getDeclaredField("userName").apply { isAccessible = true }.set(ChatClient.getInstance(), null)
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until the condition holds: the server's answers arrive from OkHttp's threads. */
    fun waitFor(condition: () -> Boolean) {
        // Gives up after 5 seconds, polling every 10 ms. The condition is checked after idling, so
        // callbacks posted meanwhile have run.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Runs the main looper until no request is in flight and every answer has been handed on. */
    fun settle() {
        // Reads OkHttpUtils' private client. Once no call is running, one more idle runs the
        // callbacks the last call posted.
        val client = OkHttpUtils::class.java.getDeclaredField("client").apply { isAccessible = true }.get(OkHttpUtils.getInstance()) as OkHttpClient
        waitFor { client.dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun signIn(chat: Boolean = true) {
        // This token belongs to the server's user 13800000001.
        SaveUtil.token = token
        if (chat) ChatClient.getInstance().login("13800000001")
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(T::class.java) else Robolectric.buildActivity(T::class.java, intent)).setup().get()

    /** The rows a RecyclerView shows once laid out on the screen. */
    fun RecyclerView.rows(): List<View> {
        // measure(0, 0) is unspecified in both directions. The 1000×4000 layout is tall enough to
        // lay out every row these tests hold.
        measure(0, 0)
        layout(0, 0, 1000, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * Each call removes the intent it returns, so consecutive calls see successive starts and null
     * once none remain.
     */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
