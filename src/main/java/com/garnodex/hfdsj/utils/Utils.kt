/*
 * Small helpers shared by the app: debug logging through android.util.Log, the build's channel
 * name from manifest meta-data, UTF-8 URL decoding, null-or-empty checks, click listeners and
 * short toasts.
 */
package com.garnodex.hfdsj.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.widget.Toast
import java.net.URLDecoder

object Logger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

object APKVersionCodeUtils {
    /** The channel name, the manifest's CHANNEL meta-data. */
    fun getFlavor(): String {
        val app = AppGlobals.application
        // A manifest without meta-data, or without a CHANNEL entry, yields the empty string.
        return app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
    }
}

object URLEncodeing {
    fun toURLDecoder(str: String): String = URLDecoder.decode(str, "UTF-8")
}

fun isNotNull(str: String?) = !str.isNullOrEmpty()

/**
 * Without this name the extension would clash on the JVM with isNotNull(String?) above, since both
 * take one nullable String.
 */
@JvmName("isNotNullString")
fun String?.isNotNull() = !isNullOrEmpty()

fun View.click(action: () -> Unit) = setOnClickListener { action() }

@JvmName("clickView")
fun click(view: View, action: () -> Unit) = view.click(action)

fun toast(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
