/*
 * Lists the FileInfo array from the "file" extra and, when the download button is tapped, copies
 * every listed file into an export folder under the public Documents directory, then reports how
 * many copies succeeded.
 */
package com.garnodex.hfdsj.ui.activity.file

import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity
import com.garnodex.hfdsj.bean.FileInfo
import com.garnodex.hfdsj.ui.adapter.HomeAdapter
import com.garnodex.hfdsj.utils.click
import com.garnodex.hfdsj.utils.toast
import com.google.gson.Gson
import java.io.File
import java.io.IOException

/** Exports the files handed as JSON under "file" into one folder. */
class DocumentFileActivity : BaseActivity() {
    private val mAdapter = HomeAdapter()

    override fun layoutId() = R.layout.activity_list

    override fun initView() {
        setTop("文件导出")
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click { finish() }
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        val download = findViewById<Button>(R.id.download)
        download.visibility = View.VISIBLE
        download.click { export() }
    }

    override fun initData() {
        // A missing extra makes Gson return null, which becomes an empty list.
        mAdapter.setList(Gson().fromJson(intent.getStringExtra("file"), Array<FileInfo>::class.java)?.toList() ?: ArrayList())
    }

    private fun export() {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "export")
        dir.mkdirs()
        var count = 0
        // Every listed file is copied, whether it is ticked or not.
        for (file in mAdapter.list) {
            try {
                // Overwrite is on, so sources sharing a fileName end up as one target; both still
                // count, e.g. two files named a.jpg give count 2 but one exported file.
                File(file.filePath).copyTo(File(dir, file.fileName), true)
                count++
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        toast(this, "已导出${count}个文件到${dir.path}")
    }

    override fun start() {
    }
}
