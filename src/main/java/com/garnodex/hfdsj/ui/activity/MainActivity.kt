/*
 * Hosts two home fragments in one container and switches tabs by showing one and hiding the other,
 * so neither is recreated on a switch.
 */
package com.garnodex.hfdsj.ui.activity

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity
import com.garnodex.hfdsj.ui.activity.home.Home1Fragment
import com.garnodex.hfdsj.ui.activity.home.Home2Fragment
import com.garnodex.hfdsj.utils.click

/** The launcher: the two home tabs. */
class MainActivity : BaseActivity() {
    private val home1 = Home1Fragment.newInstance()
    private val home2 = Home2Fragment.newInstance()

    override fun layoutId() = R.layout.activity_main

    override fun initView() {
        // commitNow adds both before the tabs get listeners, so a tap never shows or hides a
        // fragment not yet added; home2 starts hidden.
        supportFragmentManager.beginTransaction()
            .add(R.id.main_container, home1)
            .add(R.id.main_container, home2)
            .hide(home2)
            .commitNow()
        findViewById<TextView>(R.id.tab_home1).click { showTab(home1, home2) }
        findViewById<TextView>(R.id.tab_home2).click { showTab(home2, home1) }
    }

    private fun showTab(show: Fragment, hide: Fragment) {
        supportFragmentManager.beginTransaction().show(show).hide(hide).commit()
    }

    override fun initData() {
    }

    override fun start() {
    }
}
