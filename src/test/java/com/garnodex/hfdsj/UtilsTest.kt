/*
 * Tests of how OkHttpUtils' JSON callback reports results, and of SaveUtil's two ways to reach one
 * value.
 */
package com.garnodex.hfdsj

import com.garnodex.hfdsj.utils.OkHttpUtils
import com.garnodex.hfdsj.utils.SaveUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilsTest : ServerTest() {
    private fun post(url: String): String {
        var result: String? = null
        // The callback sets the result, so the result is read only after waitFor sees it.
        OkHttpUtils.getInstance().postJson(url, "{}", object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                result = "success: $data"
            }

            override fun onError(meg: String?) {
                result = "error: $meg"
            }
        })
        waitFor { result != null }
        return result!!
    }

    @Test
    fun answersThatAreNotJsonAndFailedCallsReachOnError() {
        assertEquals("success: {\"status\":1}", post(server.url + "api/statistics"))
        // An answer from a path that returns no JSON reaches onError, and so does a refused
        // connection after stop below.
        assertTrue(post(server.url + "api/none").startsWith("error: "))
        server.stop()
        assertTrue(post(server.url + "api/statistics").startsWith("error: "))
    }

    @Test
    fun propertyAndGetterShareOneStore() {
        // setExamine and the examine property write the same key, as do the token property and
        // getToken.
        SaveUtil.setExamine(true)
        SaveUtil.token = "t"
        assertEquals(listOf(true, "t"), listOf(SaveUtil.examine, SaveUtil.getToken()))
        SaveUtil.examine = false
        assertEquals(false, SaveUtil.getExamine())
    }
}
