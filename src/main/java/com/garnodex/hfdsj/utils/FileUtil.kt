package com.garnodex.hfdsj.utils

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.garnodex.hfdsj.bean.FileInfo
import java.io.File

object FileUtil {
    /** Name, path, size and date of a file; null where it is not a readable file. */
    fun getFileInfoFromFile(file: File): FileInfo? {
        // Directories and missing paths return null.
        if (!file.isFile) return null
        return FileInfo(file.name, file.path, file.length(), file.lastModified())
    }

    /** Opens the file in the app that views its MIME type. */
    fun openFileByPath(context: Context, path: String) {
        val file = File(path)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file), type)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
