/*
 * Drives membership payment against the backend: a subclass loads the plans and the pay version,
 * stores the chosen plan in mId, mMoney and mTime, and then requestConfig fetches the pay method's
 * configuration and places the order with those fields. Every request goes through post, which
 * adds app_id, and failures are only logged.
 */
package com.garnodex.hfdsj.base

import android.app.AlertDialog
import com.garnodex.hfdsj.bean.ChannelBean
import com.garnodex.hfdsj.bean.ConfigBean
import com.garnodex.hfdsj.bean.PayDataBean
import com.garnodex.hfdsj.bean.VipListResponse
import com.garnodex.hfdsj.constant.ApiConfig
import com.garnodex.hfdsj.utils.APKVersionCodeUtils
import com.garnodex.hfdsj.utils.Logger
import com.garnodex.hfdsj.utils.OkHttpUtils
import com.garnodex.hfdsj.utils.SaveUtil
import com.garnodex.hfdsj.utils.toast
import com.google.gson.Gson
import org.json.JSONObject

/** The pay flow: an order for mId / mMoney / mTime placed with the server. */
abstract class BasePayActivity : BaseActivity() {
    /**
     * Set by the subclass before requestConfig, and read only when the order body is built after
     * the config answer arrives.
     */
    var mId = ""
    var mMoney = ""
    var mTime = ""
    /** 2: the user picks the pay method first (showPopListView). */
    var pay_version = 0

    /**
     * Adds app_id 209 to the caller's object in place; onSuccess runs only when the body parses as
     * JSON, and any failure is logged under the URL without telling the user.
     */
    private fun post(url: String, json: JSONObject, onSuccess: (JSONObject) -> Unit) {
        json.put("app_id", 209)
        OkHttpUtils.getInstance().postJson(url, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) = onSuccess(data)
            override fun onError(meg: String?) {
                Logger.d(TAG, "$url: $meg")
            }
        })
    }

    fun payVersion() {
        // Sets pay_version only when status is 1; until this answer arrives the field keeps 0.
        post(ApiConfig.payVersion, JSONObject().put("code", APKVersionCodeUtils.getFlavor())) { data ->
            if (data.optInt("status") == 1) pay_version = data.getJSONObject("data").getInt("pay_version")
        }
    }

    /** Loads the membership plans into onVipList. */
    fun requestData() {
        post(ApiConfig.vipList, JSONObject()) { data ->
            val bean = Gson().fromJson(data.toString(), VipListResponse::class.java)
            // Any status other than 1 leaves onVipList uncalled, so no plans appear.
            if (bean.status == 1) onVipList(bean.data)
        }
    }

    open fun onVipList(list: List<VipListResponse.DataBean>) {
    }

    fun requestChannel() {
        val json = JSONObject().put("token", SaveUtil.token).put("code", APKVersionCodeUtils.getFlavor())
        post(ApiConfig.requestChannel, json) { data ->
            Gson().fromJson(data.toString(), ChannelBean::class.java).data?.firstOrNull()?.let {
                SaveUtil.examine = it.isAudit == 1
            }
        }
    }

    /** Reads the configuration of the pay method, then places the order and shows its outcome. */
    fun requestConfig(type: Int, payType: String) {
        // The order sends the pay_type that the config answer returns; the payType argument only
        // selects which config is asked for.
        post(ApiConfig.payConfig, JSONObject().put("type", type).put("pay_type", payType)) { data ->
            val config = Gson().fromJson(data.toString(), ConfigBean::class.java)
            if (config.status != 1 || config.data == null) {
                toast(this, config.msg)
                return@post
            }
            val order = JSONObject().put("token", SaveUtil.token).put("level", mId).put("money", mMoney)
                .put("time", mTime).put("pay_type", config.data.pay_type)
            post(ApiConfig.payOrder, order) { answer ->
                val pay = Gson().fromJson(answer.toString(), PayDataBean::class.java)
                // A rejected order toasts the server's msg, pay_status 1 reports success, and any
                // other status names order_no as unpaid.
                when {
                    pay.status != 1 || pay.data == null -> toast(this, pay.msg)
                    pay.data.pay_status == 1 -> toast(this, "支付成功")
                    else -> toast(this, "订单${pay.data.order_no}未支付")
                }
            }
        }
    }

    /** Lets the user pick the pay method. */
    fun showPopListView() {
        // Positions match the labels: index 0 requests "alipay" and index 1 "wechat", both with
        // type 0.
        val methods = arrayOf("alipay", "wechat")
        AlertDialog.Builder(this)
            .setTitle("选择支付方式")
            .setItems(arrayOf("支付宝", "微信支付")) { _, which -> requestConfig(0, methods[which]) }
            .show()
    }
}
