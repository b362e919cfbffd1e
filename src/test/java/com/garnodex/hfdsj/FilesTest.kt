/*
 * Tests of the document, photo and video screens over a MediaStore backed by MediaStoreProvider
 * and real files on Robolectric's external storage. Before each test, placeFiles writes the same
 * files and rows. Each test opens a screen with a "file" extra that picks the type or source, then
 * reads the file names the RecyclerView draws. The checks cover the size cut-off, missing files,
 * the source filters, what taps and long presses start, the export into Documents/export and the
 * all-files-access check.
 */
package com.garnodex.hfdsj

import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfdsj.ui.activity.VipActivity
import com.garnodex.hfdsj.ui.activity.file.DocumentAllActivity
import com.garnodex.hfdsj.ui.activity.file.DocumentFileActivity
import com.garnodex.hfdsj.ui.activity.file.PhotoActivity
import com.garnodex.hfdsj.ui.activity.file.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** MediaStore as the tests fill it: one table of files, queried with the app's own selection. */
class MediaStoreProvider : ContentProvider() {
    /**
     * SQLiteDatabase.create(null) opens an in-memory database, so the table lives only as long as
     * this provider; it is built on first use.
     */
    private val db by lazy {
        SQLiteDatabase.create(null).apply { execSQL("create table files(_id integer primary key, mime_type text, _size integer, date_modified integer, _data text)") }
    }

    override fun onCreate() = true
    /**
     * The URI is ignored, and the app's projection, selection and sort go straight to SQLite, so
     * the app's own filter picks the rows.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?) =
        db.query("files", projection, selection, args, null, null, sortOrder)
    /**
     * The tests fill only _data, so the other columns stay null; the given URI is handed back
     * unchanged.
     */
    override fun insert(uri: Uri, values: ContentValues?) = uri.also { db.insert("files", null, values) }
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

class FilesTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun placeFiles() {
        // Registering under the authority "media" makes resolver calls on MediaStore URIs reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        ShadowEnvironment.addExternalDir("storage")
        // The sizes sit around the 1024-byte line: small.doc, at exactly 1024, is left out of the
        // Word list, while d.docx, at 1100, is kept.
        val files = mapOf("Documents/a.doc" to 2000, "Documents/b.docx" to 3000, "Download/c.doc" to 1500,
            "Download/d.docx" to 1100, "Download/small.doc" to 1024, "Documents/slides.pptx" to 4000,
            "Documents/paper.pdf" to 5000, "tencent/MicroMsg/WeiXin/w1.jpg" to 2000, "DCIM/Camera/c1.jpg" to 2000,
            "tencent/MicroMsg/WeiXin/v1.mp4" to 2000)
        for ((path, size) in files) {
            val file = File(Environment.getExternalStorageDirectory(), path)
            file.parentFile!!.mkdirs()
            file.writeBytes(ByteArray(size))
            app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply { put("_data", file.path) })
        }
        // a row MediaStore still holds for a file deleted since
        app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply { put("_data", "/storage/Download/gone.doc") })
    }

    private fun <T : android.app.Activity> T.listed() = findViewById<RecyclerView>(R.id.recycler).rows()
        .map { it.findViewById<TextView>(R.id.file_name).text.toString() }

    private inline fun <reified T : android.app.Activity> open(file: String): T {
        return launch(Intent(app, T::class.java).putExtra("file", file))
    }

    @Test
    fun documentsOverOneKilobyteAreListedByTypeAndExported() {
        val documents = open<DocumentAllActivity>("word")
        // Only four of the .doc and .docx files are listed: small.doc is not over one kilobyte,
        // and gone.doc has no file on disk.
        assertEquals(listOf("a.doc", "b.docx", "c.doc", "d.docx"), documents.listed())
        assertEquals("Word文件导出", documents.findViewById<TextView>(R.id.toolbar_title).text.toString())
        documents.findViewById<View>(R.id.wx).performClick()
        assertEquals(emptyList<String>(), documents.listed())
        documents.findViewById<View>(R.id.all).performClick()

        val rows = documents.findViewById<RecyclerView>(R.id.recycler).rows()
        // A tap on row 2 starts nothing, while a tap on row 3 opens VipActivity; of the long
        // presses, only row 0's opens the file.
        rows[2].performClick()
        assertEquals(null, nextStarted())
        rows[3].performClick()
        assertEquals(VipActivity::class.java.name, nextStarted()!!.component!!.className)
        rows[3].performLongClick()
        assertEquals(null, nextStarted())
        rows[0].performLongClick()
        val view = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW to "application/msword", view.action to view.type)
        // The file is shared through the app's FileProvider authority under its root path, with
        // the file name kept at the end.
        assertTrue(view.data.toString().startsWith("content://com.garnodex.hfdsj.fileprovider/root/") && view.data.toString().endsWith("/a.doc"))

        documents.findViewById<View>(R.id.download).performClick()
        // The export screen gets the same "file" value the list handed on, and it lists the same
        // four documents.
        val export = open<DocumentFileActivity>(nextStarted()!!.getStringExtra("file")!!)
        assertEquals(listOf("a.doc", "b.docx", "c.doc", "d.docx"), export.listed())
        export.findViewById<View>(R.id.download).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已导出4个文件"))
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "export")
        // The export copies whole files: b.docx keeps its 3000 bytes.
        assertEquals(3000L, File(folder, "b.docx").length())
    }

    @Test
    fun otherTypesAndAnEmptyListOnlyToast() {
        assertEquals(listOf("slides.pptx"), open<DocumentAllActivity>("ppt").listed())
        val pdf = open<DocumentAllActivity>("pdf")
        assertEquals(listOf("paper.pdf"), pdf.listed())
        // With nothing selected, download starts no screen and only shows a toast.
        pdf.findViewById<View>(R.id.qq).performClick()
        pdf.findViewById<View>(R.id.wx).performClick()
        pdf.findViewById<View>(R.id.download).performClick()
        assertEquals(null to "请选择文件", nextStarted() to ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutAllFilesAccessTheUserIsSentToSettings() {
        // Denying MANAGE_EXTERNAL_STORAGE through AppOps makes the screens list nothing and send
        // the user to the all-files-access settings.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        assertEquals(emptyList<String>(), open<DocumentAllActivity>("word").listed())
        assertEquals("请打开存储权限", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, nextStarted()!!.action)
        open<PhotoActivity>("allimg")
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, nextStarted()!!.action)
    }

    @Test
    fun photoAndVideoListsShowTheirSourcesFiles() {
        assertEquals(listOf("w1.jpg"), open<PhotoActivity>("wximg").listed())
        assertEquals(listOf("c1.jpg"), open<PhotoActivity>("img").listed())
        // The all-images list takes files from both sources; the test does not fix their order, so
        // it compares sets.
        assertEquals(setOf("w1.jpg", "c1.jpg"), open<PhotoActivity>("allimg").listed().toSet())
        assertEquals(listOf("v1.mp4"), open<VideoActivity>("wxVideo").listed())
        // The ddVideo filter matches none of the placed files.
        assertEquals(emptyList<String>(), open<VideoActivity>("ddVideo").listed())
    }
}
