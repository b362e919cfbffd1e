/*
 * Stand-in for the permission library, which is not served here: it checks the device's real
 * permission state and sends the user to the settings page; it shows no request dialog, so a
 * missing permission is reported as one to be granted in the settings. Not the real library.
 */
package com.hjq.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat

object Permission {
    const val MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE"
}

interface OnPermissionCallback {
    fun onGranted(permissions: List<String>, all: Boolean)
    fun onDenied(permissions: List<String>, never: Boolean)
}

class XXPermissions private constructor(private val activity: Activity) {
    private val permissions = ArrayList<String>()

    fun permission(vararg permission: String) = apply { permissions.addAll(permission) }

    /** onGranted when all are held, else onDenied with those missing. */
    fun request(callback: OnPermissionCallback) {
        val missing = permissions.filterNot { isGranted(activity, it) }
        // Unlike the library, which first shows the system request dialog, this asks the user
        // nothing and always reports never as true.
        if (missing.isEmpty()) callback.onGranted(permissions, true) else callback.onDenied(missing, true)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = XXPermissions(activity)

        /** Opens the settings page where the permissions are granted. */
        @JvmStatic
        fun startPermissionActivity(activity: Activity, permissions: List<String>) {
            val action = if (Permission.MANAGE_EXTERNAL_STORAGE in permissions && Build.VERSION.SDK_INT >= 30)
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION else Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            activity.startActivity(Intent(action, Uri.parse("package:" + activity.packageName)))
        }

        private fun isGranted(context: Context, permission: String): Boolean {
            if (permission == Permission.MANAGE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= 30) {
                return Environment.isExternalStorageManager()
            }
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }
}
