/*
 * Shows one engineer, parsed with Gson from the "info" extra, as toolbar title, a text block and
 * an avatar image.
 */
package com.garnodex.hfdsj.ui.activity.engineers

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity
import com.garnodex.hfdsj.bean.EngineerBean
import com.garnodex.hfdsj.utils.click
import com.google.gson.Gson

/** The engineer handed as JSON under "info". */
class EngineersInfoActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_info

    override fun initView() {
        val engineer = Gson().fromJson(intent.getStringExtra("info"), EngineerBean.DataDean.SwitchDean.EngineerDean::class.java)
        setTop(engineer.name)
        findViewById<ImageView>(R.id.toolbar_left_image_back).click { finish() }
        // Text layout: name, position, a blank line, then intro.
        findViewById<TextView>(R.id.content).text = "${engineer.name}\n${engineer.position}\n\n${engineer.intro}"
        val avatar = findViewById<ImageView>(R.id.avatar)
        // The default avatar shows while Glide loads the avatar URL.
        Glide.with(this).load(engineer.avatar).placeholder(R.drawable.hd_default_avatar).into(avatar)
    }

    override fun initData() {
    }

    override fun start() {
    }
}
