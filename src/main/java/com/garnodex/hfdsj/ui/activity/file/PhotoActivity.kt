/*
 * Lists files from MediaStore whose path contains the folder chosen by the "file" extra, newest
 * first, once the storage permission is granted; VideoActivity reuses it with video suffixes. The
 * same key picks the toolbar title.
 */
package com.garnodex.hfdsj.ui.activity.file

import android.provider.MediaStore
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity
import com.garnodex.hfdsj.bean.FileInfo
import com.garnodex.hfdsj.ui.adapter.HomeAdapter
import com.garnodex.hfdsj.utils.FileUtil
import com.garnodex.hfdsj.utils.click
import com.garnodex.hfdsj.utils.toast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.io.File

/** The images of the source that the "file" extra names, found by MediaStore. */
open class PhotoActivity : BaseActivity() {
    private val mAdapter = HomeAdapter()
    /**
     * Open so a subclass can swap the extensions; query reads it only after construction, so an
     * override is already set.
     */
    open val suffixes = listOf(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp")

    override fun layoutId() = R.layout.activity_list

    override fun initView() {
        // An unknown or missing key gives an empty title, and in initData the folder "", which
        // matches every path.
        setTop(titles[intent.getStringExtra("file")] ?: "")
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click { finish() }
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
    }

    override fun initData() {
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    mAdapter.setList(query(folders[intent.getStringExtra("file")] ?: ""))
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // On refusal the user is told and sent to the system permission screen; the
                    // list stays empty.
                    toast(this@PhotoActivity, "请打开存储权限")
                    XXPermissions.startPermissionActivity(this@PhotoActivity, permissions)
                }
            })
    }

    private fun query(folder: String): List<FileInfo> {
        val list = ArrayList<FileInfo>()
        // For suffixes .jpg and .png the clause is "(_data LIKE '%.jpg' or _data LIKE '%.png') and
        // _data LIKE ?", with "%/DCIM/%" bound for img and "%%" for allimg.
        val clause = suffixes.joinToString(" or ", "(", ")") { "_data LIKE '%$it'" } + " and _data LIKE ?"
        // SQLite LIKE ignores ASCII case, so extensions and folder names match either spelling.
        contentResolver.query(MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.MediaColumns.DATA),
            clause, arrayOf("%$folder%"), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only projected column; paths that are not files are
                // dropped.
                FileUtil.getFileInfoFromFile(File(cursor.getString(0)))?.let { list.add(it) }
            }
        }
        return list
    }

    override fun start() {
    }

    /**
     * qqimg and qqVideo share a folder; only the suffix list tells images from videos.
     */
    companion object {
        /** Where each source keeps its files; an empty folder lists them all. */
        private val folders = mapOf(
            "qqimg" to "/Tencent/QQ", "wximg" to "/tencent/MicroMsg", "img" to "/DCIM/", "allimg" to "",
            "qqVideo" to "/Tencent/QQ", "wxVideo" to "/tencent/MicroMsg", "ddVideo" to "/DingTalk/", "video" to ""
        )
        private val titles = mapOf(
            "qqimg" to "QQ照片", "wximg" to "微信照片", "img" to "相册照片", "allimg" to "其他照片",
            "qqVideo" to "QQ视频", "wxVideo" to "微信视频", "ddVideo" to "钉钉视频", "video" to "其他视频"
        )
    }
}
