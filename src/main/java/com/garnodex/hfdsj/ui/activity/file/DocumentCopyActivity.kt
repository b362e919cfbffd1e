/*
 * Opens the info layout with a fixed title and the avatar hidden; it loads no data and wires no
 * buttons.
 */
package com.garnodex.hfdsj.ui.activity.file

import android.view.View
import android.widget.ImageView
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity

/** Copying all files; DocumentAllActivity keeps its entry hidden. */
class DocumentCopyActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_info

    override fun initView() {
        setTop("文件复制")
        findViewById<ImageView>(R.id.avatar).visibility = View.GONE
    }

    override fun initData() {
    }

    override fun start() {
    }
}
