/*
 * Wraps one shared OkHttp client that POSTs JSON strings asynchronously and hands each answer back
 * on the main thread, either as a parsed JSONObject or as an error message.
 */
package com.garnodex.hfdsj.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class OkHttpUtils private constructor() {
    interface HttpCallBack {
        fun onSuccess(data: JSONObject)
        fun onError(meg: String?)
    }

    private val client = OkHttpClient()
    /**
     * Bound to the main looper, so both callbacks can touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** POSTs the JSON body; the answer is handed back on the main thread. */
    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread; only parsing and the callback run on the
                // main thread.
                val text = response.body()?.string()
                handler.post {
                    // The HTTP status is not checked: any body that parses as a JSON object goes
                    // to onSuccess, anything else to onError with the parser's message.
                    val data = try {
                        JSONObject(text)
                    } catch (e: Exception) {
                        callBack.onError(e.message)
                        return@post
                    }
                    callBack.onSuccess(data)
                }
            }
        })
    }

    companion object {
        /**
         * Created with the companion; getInstance always returns this one object.
         */
        private val instance = OkHttpUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
