/*
 * Lists Word, PPT or PDF documents found through MediaStore so the user can pick them for export,
 * with the type taken from the "file" intent extra. initData asks for MANAGE_EXTERNAL_STORAGE
 * through XXPermissions and, once every requested permission is granted, queries MediaStore and
 * fills one of three lists. It then hands that list to HomeAdapter. The three tab layouts switch
 * the adapter between the lists, and the download button passes the adapter's current list as JSON
 * to DocumentFileActivity. Rows at index 3 or later can only be opened by members.
 */
package com.garnodex.hfdsj.ui.activity.file

import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity
import com.garnodex.hfdsj.bean.FileInfo
import com.garnodex.hfdsj.ui.activity.VipActivity
import com.garnodex.hfdsj.ui.adapter.HomeAdapter
import com.garnodex.hfdsj.utils.FileUtil
import com.garnodex.hfdsj.utils.SaveUtil
import com.garnodex.hfdsj.utils.click
import com.garnodex.hfdsj.utils.toast
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.io.File

/**
 * 全部文件导出
 */
class DocumentAllActivity : BaseActivity() {
    /**
     * Request code compared in onRequestPermissionsResult; with the value 0, only a result
     * delivered for request code 0 is handled there.
     */
    private var PERMISSION_STATUS = 0

    /**
     * Set to 0, 1 or 2 by the tab clicks in initView, matching the list that the adapter was
     * given.
     */
    private var state = 0//0-Word 1-PPT 2-PDF

    private var fileType:String?=null

    /**
     * Filled only by getDocumentData, one list per type; a type that was never queried keeps an
     * empty list.
     */
    private val  wordData:ArrayList<FileInfo> = ArrayList()
    private val  pptData:ArrayList<FileInfo> = ArrayList()
    private val  pdfData:ArrayList<FileInfo> = ArrayList()

    private var mAdapter = HomeAdapter()
    private var permissionFlag = true//SD卡权限判断
    override fun layoutId()  = R.layout.activity_document_all

    override fun start() {

    }

    override fun initData() {
        // Only "word", "ppt" and "pdf" are recognised; a missing or different extra leaves
        // fileType without a match, so no title is set here and no query runs.
        intent?.let {
            this.fileType = it.getStringExtra("file")
            when(fileType){
                "word" -> setTop("Word文件导出")
                "ppt" -> setTop("PPT文件导出")
                "pdf" -> setTop("PDF文件导出")
            }

        }
        showLoading()
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // A partial grant (all == false) loads nothing, so the adapter is not given
                    // any of the three lists.
                    if(all) {
                        // The codes 1, 3 and 4 must match the cases in getDocumentData; for
                        // example, "ppt" becomes 3, which selects the '%.ppt'/'%.pptx' filter and
                        // fills pptData.
                        fileType?.let {
                            when(it) {
                                "word" -> getDocumentData(1)
                                "ppt" -> getDocumentData(3)
                                "pdf" -> getDocumentData(4)
                            }
                        }
                        // getDocumentData runs its query synchronously before this point, so the
                        // chosen list is already filled when the adapter receives it.
                        fileType?.let {
                            when (it) {
                                "word" -> {
                                    mAdapter.setList(wordData)
                                }
                                "ppt" -> {
                                    mAdapter.setList(pptData)
                                }
                                "pdf" -> {
                                    mAdapter.setList(pdfData)
                                }
                            }
                        }
                    }

                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // never is true when the permission was denied permanently, and only then is
                    // the app's system permission settings page opened; otherwise only the toast
                    // is shown.
                    if (never) {
                        toast(this@DocumentAllActivity, "请打开存储权限")
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        XXPermissions.startPermissionActivity(this@DocumentAllActivity, permissions)
                    } else {
                        toast(this@DocumentAllActivity, "请打开存储权限")
                    }

                }
            })
        hideLoading()
    }

    override fun initView() {
        setTop("文件导出")
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vip_back_icon))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this,R.color.app_theme_bg))
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this,R.color.white))
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)!!.adapter = mAdapter
        findViewById<TextView>(R.id.allTV).visibility = View.GONE
        findViewById<TextView>(R.id.allTV).click {

            val intent = Intent(this, DocumentCopyActivity::class.java)
            startActivity(intent)
        }
        // Each tab gives the adapter one of the three lists and records its index in state.
        findViewById<RelativeLayout>(R.id.all).click {
            mAdapter.setList(wordData)
            state = 0
        }
        findViewById<RelativeLayout>(R.id.wx).click {
            mAdapter.setList(pptData)
            state = 1
        }
        findViewById<RelativeLayout>(R.id.qq).click {
            mAdapter.setList(pdfData)
            state = 2
        }
        findViewById<Button>(R.id.download).click{
            // With an empty adapter list the user only gets the "请选择文件" toast and no screen is
            // opened.
            if (mAdapter.list.size>0) {
                val intent = Intent(this,DocumentFileActivity::class.java)
                // The whole current adapter list is serialized with Gson under the key "file" for
                // DocumentFileActivity to parse.
                intent.putExtra("file", Gson().toJson(mAdapter.list))
                startActivity(intent)
            }else{
                toast(this,"请选择文件")
            }
        }
        mAdapter.setOnItemClickListener(object :HomeAdapter.OnItemClickListener{
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
                // Positions 0 to 2 need no check; from position 3 on, a non-member is sent to
                // VipActivity, while a member gets no action from this listener.
                if (pos>=3) {
                    if (!SaveUtil.member){
                        val intent = Intent(this@DocumentAllActivity,VipActivity::class.java)
                        startActivity(intent)
                    }
                }
            }

        })
        mAdapter.setLongItemClickListener(object :HomeAdapter.LongItemClickListener{
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                // A long press opens rows 0 to 2 for everyone, but opens rows 3 and later only
                // when SaveUtil.member is true; otherwise nothing happens.
                if (pos>=3){
                    if (SaveUtil.member) {
                        FileUtil.openFileByPath(this@DocumentAllActivity,item.filePath)
                    }
                }else{
                    FileUtil.openFileByPath(this@DocumentAllActivity,item.filePath)
                }
            }
        })
    }
    /**
     * Walks the directory tree recursively and calls FileUtil.getFileInfoFromFile for every file
     * whose name ends in one of the listed image extensions. The match uses endsWith, which is
     * case-sensitive, so "a.JPG" does not match.
     */
    private fun DirAndroid(dirFile: File) {
        if (dirFile.exists()) {
            val files = dirFile.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isDirectory) {
                        DirAndroid(file)
                    } else {
                        val name = file.name
                        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".bmp")
                            || name.endsWith(".gif") || name.endsWith(".png") ||name.endsWith(".icon") ||name.endsWith(".emf") ||name.endsWith(".tif") ||name.endsWith(".wmf")) {
                            // This check stops the separator being doubled: "/a/" plus "x.png"
                            // gives "/a/x.png", and "/a" plus separator plus "x.png" gives the
                            // same path.
                            if (dirFile.path.endsWith(File.separator)){
                                FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                            }else{
                                FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a LIKE filter on the _data path column for the given type code and queries the
     * external MediaStore Files table. Each returned path becomes a FileInfo, and only files over
     * 1024 bytes are added to the list for that type, so a file of 1024 bytes is dropped and one
     * of 1025 bytes is kept.
     */
    fun getDocumentData(selectType: Int ) {
        var mSelectionClause : String = ""
        val mSelectionArgs: Array<String>? = null
        val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATA)

        when (selectType) {
            // For example, "/sdcard/a.docx" matches '%.docx'. SQLite's LIKE ignores case for ASCII
            // letters by default, so ".DOCX" matches too.
            1 -> mSelectionClause = "(_data LIKE '%.doc' or _data LIKE '%.docx')"
            3 -> mSelectionClause = "(_data LIKE '%.ppt' or _data LIKE '%.pptx')"
            4 -> mSelectionClause = "(_data LIKE '%.pdf')"
        }

        // The !! throws a NullPointerException if the resolver returns no cursor.
        val cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), projection, mSelectionClause, mSelectionArgs, null)!!
        val pathCol = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
        while (cursor.moveToNext()) {
            val path = cursor.getString(pathCol)
            // A path that MediaStore still lists but that is no longer a file is skipped.
            val file = FileUtil.getFileInfoFromFile(File(path)) ?: continue
            // 忽略不超过1KB的文件
            if (file.fileSize>1024) {
                when (selectType) {
                    1 -> wordData.add(file)
                    3 -> pptData.add(file)
                    4 -> pdfData.add(file)
                }
            }
        }
        cursor.close()


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Sets permissionFlag only when the results at indexes 0 through 4 are all
        // PERMISSION_GRANTED; any other outcome changes nothing.
        if (requestCode == PERMISSION_STATUS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                //权限允许
                permissionFlag = true

            } else {
                //权限拒绝


            }
        }
    }


}
