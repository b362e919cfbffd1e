/*
 * Holds the Application that App.onCreate sets, and sends tap statistics to the server.
 */
package com.garnodex.hfdsj.utils

import android.app.Application
import com.garnodex.hfdsj.constant.ApiConfig
import org.json.JSONObject

object AppGlobals {
    /**
     * lateinit: reading it before App.onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    /** Posts a tap on an entry to the server's statistics. */
    fun setStatistics(type: String, name: String) {
        val json = JSONObject()
        json.put("app_id", 209)
        json.put("token", SaveUtil.token)
        json.put("code", APKVersionCodeUtils.getFlavor())
        json.put("type", type)
        json.put("name", name)
        // Success is ignored and errors only go to the log.
        OkHttpUtils.getInstance().postJson(ApiConfig.statistics, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {}
            override fun onError(meg: String?) {
                Logger.d("statistics", "$meg")
            }
        })
    }
}
