/*
 * Shows the "name" extra as both toolbar title and body text; a missing extra shows empty text.
 */
package com.garnodex.hfdsj.ui.activity.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity

/** The function a web guide link names, under "name". */
class FunctionActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_info

    override fun initView() {
        val name = intent.getStringExtra("name") ?: ""
        setTop(name)
        findViewById<ImageView>(R.id.avatar).visibility = View.GONE
        findViewById<TextView>(R.id.content).text = name
    }

    override fun initData() {
    }

    override fun start() {
    }
}
