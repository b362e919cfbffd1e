/*
 * Checks that MainActivity holds Home1Fragment shown and Home2Fragment hidden, and that tapping
 * the second tab swaps which one is visible.
 */
package com.garnodex.hfdsj

import android.widget.TextView
import com.garnodex.hfdsj.ui.activity.MainActivity
import com.garnodex.hfdsj.ui.activity.home.Home1Fragment
import com.garnodex.hfdsj.ui.activity.home.Home2Fragment
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : ServerTest() {
    @Test
    fun launcherHoldsBothTabs() {
        val main = launch<MainActivity>()
        val (home1, home2) = main.supportFragmentManager.fragments
        assertTrue(home1 is Home1Fragment && home1.isVisible && home2 is Home2Fragment && home2.isHidden)
        main.findViewById<TextView>(R.id.tab_home2).performClick()
        // The swap is waited for through the main looper rather than read at once.
        waitFor { home2.isVisible && home1.isHidden }
    }
}
