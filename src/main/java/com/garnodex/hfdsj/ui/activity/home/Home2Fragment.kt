/*
 * Shows the home tab, whose content depends on an audit flag fetched from the server. initData
 * posts a channel request, and the response sets SaveUtil.examine and calls initList. initList
 * then shows or hides three video buttons and swaps the header text. initView wires every button
 * at setup time. The header tap and initList both read the shared flag only when they run, so they
 * follow whatever value it holds at that moment.
 */
package com.garnodex.hfdsj.ui.activity.home

import android.content.Intent
import android.view.View
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseFragment
import com.garnodex.hfdsj.bean.ChannelBean
import com.garnodex.hfdsj.bean.PublicBean
import com.garnodex.hfdsj.constant.ApiConfig
import com.garnodex.hfdsj.ui.activity.VipActivity
import com.garnodex.hfdsj.ui.activity.file.VideoActivity
import com.garnodex.hfdsj.ui.adapter.Home2Adapter
import com.garnodex.hfdsj.utils.APKVersionCodeUtils
import com.garnodex.hfdsj.utils.AppGlobals
import com.garnodex.hfdsj.utils.Logger
import com.garnodex.hfdsj.utils.OkHttpUtils
import com.garnodex.hfdsj.utils.SaveUtil
import com.garnodex.hfdsj.utils.click
import com.google.gson.Gson
import kotlinx.android.synthetic.main.layout_home_2.*
import org.json.JSONObject

class Home2Fragment : BaseFragment() {

    companion object {
        fun newInstance(): Home2Fragment {
            return Home2Fragment()
        }
    }

    private val recommendList: MutableList<PublicBean> = ArrayList<PublicBean>()

    private var mAdapter = Home2Adapter()

    override fun layoutId(): Int {
        return R.layout.layout_home_2
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initData() {
        getChannel()
    }

    /**
     * Builds a JSON body with the saved token, a fixed app_id and the build flavor, then posts it
     * to the channel endpoint. Only a successful response changes anything; an error leaves the
     * flag and the views as they were.
     */
    private fun getChannel() {
        val  json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 209)
        json.put("code", APKVersionCodeUtils.getFlavor())
        Logger.d("test", "判断会员+++++ json:$json")

        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel,
                json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "判断会员+++++ data:$data")
                val bean = Gson().fromJson(data.toString(), ChannelBean::class.java)

                // Only the first channel entry is read; a null or empty list leaves
                // SaveUtil.examine unchanged and the buttons untouched.
                if(!bean.data.isNullOrEmpty()) {
                    // The flag is true only when isAudit is exactly 1, so 0 or any other value
                    // turns it off.
                    SaveUtil.examine = bean.data[0].isAudit == 1
                    // The view is gone once the user has left the screen.
                    if (view != null) initList()
                }
            }

            override fun onError(meg: String?) {

            }
        })
    }

    /**
     * Depends only on SaveUtil.examine, so calling it again after the flag changes brings the
     * buttons and header back in line. It touches the layout's views, so it must not run before
     * the view exists or after it is gone.
     */
    fun initList() {
        if(SaveUtil.examine) {
            home_bt5.visibility = View.VISIBLE
            home_bt6.visibility = View.VISIBLE
            home_bt7.visibility = View.VISIBLE
            home2_top_tv.text = "聊天记录修复咨询"
        } else {
            home_bt5.visibility = View.GONE
            home_bt6.visibility = View.GONE
            home_bt7.visibility = View.GONE
            home2_top_tv.text = "攻略"
        }
    }
    override fun initView() {
        // INVISIBLE keeps the icon's space in the layout on the huawei flavor, so the views around
        // it do not shift.
        if(APKVersionCodeUtils.getFlavor() == "huawei" ) {
            home2_vip_icon.visibility = View.INVISIBLE
        } else {
            home2_vip_icon.visibility = View.VISIBLE
        }
        home2_top.click {
            AppGlobals.setStatistics("engineer", "工程师")
            // The flag is read when the user taps rather than when the listener is set, so a
            // response that arrives later still changes which screen opens.
            if(SaveUtil.examine) {
                val intent = Intent(activity, EngineerH5Activity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(activity, WebActivity::class.java)
                startActivity(intent)
            }
        }
        // Each video button opens VideoActivity and passes a different "file" extra to pick the
        // video source.
        home_bt5.click {
            // 微信视频
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "wxVideo")
            startActivity(intent)
        }
        home_bt6.click {
            // QQ视频
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "qqVideo")
            startActivity(intent)
        }
        home_bt7.click {
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "ddVideo")
            startActivity(intent)
        }
        home_bt8.click {
            // 所有视频
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "video")
            startActivity(intent)
        }
        home2_vip_icon.click {
            val intent = Intent(activity, VipActivity::class.java)
            startActivity(intent)
        }
    }

    override fun start() {

    }
}
