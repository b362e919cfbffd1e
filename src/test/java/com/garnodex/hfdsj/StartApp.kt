package com.garnodex.hfdsj

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnodex.hfdsj.ui.activity.MainActivity
import org.junit.Test

/** The start, not a test: the launcher as the host starts it, with the backend stand-in up; prints the home screen. */
class StartApp : ServerTest() {
    /**
     * Hidden subtrees are skipped whole, so only shown text prints. TextView is tested before
     * ViewGroup, so buttons print their label.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val main = launch<MainActivity>()
        val (home1, home2) = main.supportFragmentManager.fragments
        // Waits for the audit header, so the print shows the screen after the channel answer.
        waitFor { texts(home1.requireView()).contains("聊天记录修复咨询") }
        println("Backend stand-in: ${server.url}")
        println("Home tab 1: " + texts(home1.requireView()).joinToString(" | "))
        main.findViewById<View>(R.id.tab_home2).performClick()
        waitFor { home2.isVisible }
        println("Home tab 2: " + texts(home2.requireView()).joinToString(" | "))
    }
}
