/*
 * Hands the Application object to AppGlobals when the process starts, before any activity runs.
 */
package com.garnodex.hfdsj

import android.app.Application
import com.garnodex.hfdsj.utils.AppGlobals

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppGlobals.application = this
    }
}
