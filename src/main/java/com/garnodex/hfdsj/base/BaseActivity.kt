/*
 * Gives each subclass one startup order inside onCreate, layoutId then initView, initData and
 * start, plus a toolbar title setter and one reusable loading dialog.
 */
package com.garnodex.hfdsj.base

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garnodex.hfdsj.R

abstract class BaseActivity : FragmentActivity() {
    val TAG: String = javaClass.simpleName
    private var loading: ProgressDialog? = null

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initView()
        initData()
        start()
    }

    fun setTop(title: String) {
        findViewById<TextView>(R.id.toolbar_title)?.text = title
    }

    fun showLoading() {
        // The dialog is built on the first call and reused afterwards, so repeated showLoading
        // calls show the same instance.
        if (loading == null) loading = ProgressDialog(this).apply { setMessage("加载中…") }
        loading?.show()
    }

    fun hideLoading() {
        loading?.dismiss()
    }
}
