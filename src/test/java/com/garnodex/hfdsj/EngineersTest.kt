/*
 * Tests of the engineer list and detail screens. The list fetches engineers from the BackendServer
 * with the saved token each time start() is called. A tap passes the chosen engineer to
 * EngineersInfoActivity through intent extras.
 */
package com.garnodex.hfdsj

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfdsj.ui.activity.engineers.EngineersInfoActivity
import com.garnodex.hfdsj.ui.activity.engineers.EngineersListActivity
import com.garnodex.hfdsj.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class EngineersTest : ServerTest() {
    private fun EngineersListActivity.names() = findViewById<RecyclerView>(R.id.engineers_recyclerView).rows()
        .map { it.findViewById<TextView>(R.id.item_name).text.toString() }

    @Test
    fun listShowsTheServersEngineersAndATapOpensOne() {
        signIn()
        val list = launch<EngineersListActivity>()
        waitFor { list.names() == listOf("张工", "李工") }
        // Dropping the first engineer on the server shows whether the next start() fetches the
        // list again.
        server.data["engineers"].asJsonArray.remove(0)
        list.start()
        waitFor { list.names() == listOf("李工") }

        list.findViewById<RecyclerView>(R.id.engineers_recyclerView).getChildAt(0).performClick()
        val intent = nextStarted()!!
        assertEquals(EngineersInfoActivity::class.java.name, intent.component!!.className)
        val info = launch<EngineersInfoActivity>(Intent(RuntimeEnvironment.getApplication(), EngineersInfoActivity::class.java).putExtras(intent))
        // Name, title and skill are joined with line breaks, with one empty line before the skill.
        assertEquals("李工\n数据恢复工程师\n\n擅长聊天记录修复", info.findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun unknownTokenKeepsTheListAndNoTokenAsksNothing() {
        signIn()
        val list = launch<EngineersListActivity>()
        waitFor { list.names().size == 2 }
        // A token the server does not know makes the refresh fail: the dialog closes and the two
        // earlier rows stay.
        SaveUtil.token = "token-unknown"
        server.data["engineers"].asJsonArray.remove(0)
        list.start()
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(2, list.names().size)

        // With no token, start() sends no request, so no dialog is left showing and the rows stay.
        SaveUtil.token = ""
        list.start()
        settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(2, list.names().size)
    }
}
