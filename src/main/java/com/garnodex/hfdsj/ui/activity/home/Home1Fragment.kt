/*
 * Home screen fragment that turns a fixed grid of entries into launchers for photo, video and
 * document browsers, customer-service chat, engineer pages and the VIP screen, logging a
 * statistics event on most taps. initData posts the stored token, an app id and the build flavor
 * to the channel endpoint, and stores the first channel's audit flag through SaveUtil.setExamine.
 * initList reads that stored flag to show or hide some entries and to retitle the top text. The
 * click handlers read the same flag again at tap time, so they follow the latest stored value.
 * Every chat launch first installs showAgentProfile as the global profile provider, which fills
 * the avatar and name views for each chat message.
 */
package com.garnodex.hfdsj.ui.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseFragment
import com.garnodex.hfdsj.bean.ChannelBean
import com.garnodex.hfdsj.bean.LoginResponse
import com.garnodex.hfdsj.bean.PublicBean
import com.garnodex.hfdsj.chat.MyChatActivity
import com.garnodex.hfdsj.constant.ApiConfig
import com.garnodex.hfdsj.ui.activity.VipActivity
import com.garnodex.hfdsj.ui.activity.file.DocumentAllActivity
import com.garnodex.hfdsj.ui.activity.file.PhotoActivity
import com.garnodex.hfdsj.ui.activity.file.VideoActivity
import com.garnodex.hfdsj.ui.activity.login.LoginActivity
import com.garnodex.hfdsj.ui.adapter.FunctionAdapter
import com.garnodex.hfdsj.utils.APKVersionCodeUtils
import com.garnodex.hfdsj.utils.AppGlobals
import com.garnodex.hfdsj.utils.Logger
import com.garnodex.hfdsj.utils.OkHttpUtils
import com.garnodex.hfdsj.utils.SaveUtil
import com.garnodex.hfdsj.utils.click
import com.garnodex.hfdsj.utils.isNotNull
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.MessageHelper
import org.json.JSONObject
import java.util.ArrayList

class Home1Fragment : BaseFragment() {

    private val intent: Intent? = null
    private var num = 0;

    private val recommendList: MutableList<PublicBean> = ArrayList()
    private val otherList: MutableList<PublicBean> = ArrayList()
    private val pdfList: MutableList<PublicBean> = ArrayList()
    private val fileList: MutableList<PublicBean> = ArrayList()
    private val ImgList: MutableList<PublicBean> = ArrayList()
    private val CadList: MutableList<PublicBean> = ArrayList()
    private val bookList: MutableList<PublicBean> = ArrayList()
    private val compressList: MutableList<PublicBean> = ArrayList()
    private val list: MutableList<PublicBean> = ArrayList()
    private var recommendAdapter: FunctionAdapter = FunctionAdapter()
    private var path = ""


    companion object {
        /**
         * Factory with no arguments, so a new fragment carries no Bundle state.
         */
        fun newInstance(): Home1Fragment {
            return Home1Fragment()
        }
    }

    /**
     * Only starts the channel request; the entries are refreshed later, from the response
     * callback.
     */
    override fun initData() {
        getChannel()
    }

    // Queries the channel's audit flag and refreshes the visible entries
    private fun getChannel() {
        // The request body holds the saved token, the fixed app id 209 and the flavor string from
        // APKVersionCodeUtils, which initView also compares with "huawei".
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 209)
        json.put("code", APKVersionCodeUtils.getFlavor())
        Logger.d("test","判断会员+++++ json:${json}")
        OkHttpUtils.getInstance().postJson(ApiConfig.getRequestChannel(), json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test","判断会员+++++ data:${data}")
                    val bean =
                        Gson().fromJson(data.toString(), ChannelBean::class.java)
                    // A null or empty data field skips both the saved flag and the view refresh,
                    // so the home entries keep whatever state initList last set.
                    if (!bean.data.isNullOrEmpty()) {
                        // Only the first channel entry is read; a null first element throws here,
                        // because of the `!!`.
                        SaveUtil.setExamine(bean.data!![0]!!.isAudit == 1)
                        // The view is gone once the user has left the screen.
                        if (view != null) initList()
                    }
                }

                // A failed request is ignored, so the saved audit flag and the visible entries
                // keep their previous state.
                override fun onError(meg: String?) {

                }
            })
    }

    @SuppressLint("SetTextI18n")
    fun initList() {
        if (SaveUtil.getExamine()) {
            requireView().findViewById<LinearLayout>(R.id.home_bt1).visibility = View.VISIBLE;
            requireView().findViewById<LinearLayout>(R.id.home_bt2).visibility = View.VISIBLE;
            requireView().findViewById<LinearLayout>(R.id.lin1).visibility = View.VISIBLE;
            requireView().findViewById<TextView>(R.id.home2_top_tv).text = "聊天记录修复咨询"
        } else {
            requireView().findViewById<LinearLayout>(R.id.home_bt1).visibility = View.GONE;
            requireView().findViewById<LinearLayout>(R.id.home_bt2).visibility = View.GONE;
            requireView().findViewById<LinearLayout>(R.id.lin1).visibility = View.GONE;
            requireView().findViewById<TextView>(R.id.home2_top_tv).text = "攻略"
        }

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // On the "huawei" flavor the VIP icon is INVISIBLE rather than GONE, so it keeps its space
        // and the header layout does not shift.
        if (APKVersionCodeUtils.getFlavor() == "huawei") {
            requireView().findViewById<ImageView>(R.id.home2_vip_icon).visibility = View.INVISIBLE;
        } else {
            requireView().findViewById<ImageView>(R.id.home2_vip_icon).visibility = View.VISIBLE;
        }
        // When the audit flag is set, the tap opens EngineerH5Activity. Otherwise it needs a saved
        // token: with no token it opens LoginActivity. With a token, it opens chat only if the
        // chat client has logged in before; if not, the tap does nothing.
        click(requireView().findViewById<LinearLayout>(R.id.img_top)) {
            AppGlobals.setStatistics("engineer", "工程师")
            if (SaveUtil.getExamine()) {
                val intent = Intent(activity, EngineerH5Activity::class.java)
                startActivity(intent)
            } else {
                if (SaveUtil.getToken().isNotNull()) {
                    if (ChatClient.getInstance().isLoggedInBefore()) {
                        // The provider is set on the UIProvider singleton before the chat starts,
                        // so chat rows are drawn through showAgentProfile; the lambda holds a
                        // reference to this fragment.
                        UIProvider.getInstance().userProfileProvider =
                            UIProvider.UserProfileProvider { context, message, view, textView ->
                                showAgentProfile(
                                    context,
                                    message,
                                    view,
                                    textView
                                )
                            }
                        // Builds the chat intent for MyChatActivity with the customer-service
                        // title and user nicknames shown; the same builder chain is repeated for
                        // home1_phone and home1_engineers_list.
                        val intent = IntentBuilder(activity)
                            .setTargetClass(MyChatActivity::class.java)
                            .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                            .setTitleName("客服")
                            .setShowUserNick(true)
                            .build()
                        startActivity(intent)
                    }
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        }

        // The four photo entries all follow one pattern: log a statistics event as category "img"
        // with a label, then open PhotoActivity with a "file" extra of qqimg, wximg, img or
        // allimg.
        click(requireView().findViewById<LinearLayout>(R.id.home_bt1)) {
            AppGlobals.setStatistics("img", "QQ照片")
            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "qqimg")
            startActivity(intent)
        }

        click(requireView().findViewById<LinearLayout>(R.id.home_bt2)) {
            AppGlobals.setStatistics("img", "微信照片")
            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "wximg")
            startActivity(intent)
        }

        click(requireView().findViewById<LinearLayout>(R.id.home_bt3)) {
            AppGlobals.setStatistics("img", "相册照片")
            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "img")
            startActivity(intent)
        }

        click(requireView().findViewById<LinearLayout>(R.id.home_bt4)) {
            AppGlobals.setStatistics("img", "其他照片")
            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file", "allimg")
            startActivity(intent)
        }
        // The video entries log under "video" and open VideoActivity with "file" set to wxVideo,
        // qqVideo, ddVideo or video.
        click(requireView().findViewById<LinearLayout>(R.id.home_bt5)) {
            AppGlobals.setStatistics("video", "微信视频")
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "wxVideo")
            startActivity(intent)
        }
        click(requireView().findViewById<LinearLayout>(R.id.home_bt6)) {
            AppGlobals.setStatistics("video", "QQ视频")
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "qqVideo")
            startActivity(intent)
        }

        click(requireView().findViewById<LinearLayout>(R.id.home_bt7)) {
            AppGlobals.setStatistics("video", "钉钉视频")
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "ddVideo")
            startActivity(intent)
        }

        click(requireView().findViewById<LinearLayout>(R.id.home_bt8)) {
            AppGlobals.setStatistics("video", "其他视频")
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file", "video")
            startActivity(intent)
        }
        // The document entries pass word, ppt or pdf as both the statistics label and the "file"
        // extra to DocumentAllActivity.
        click(requireView().findViewById<LinearLayout>(R.id.home_bt9)) {
            AppGlobals.setStatistics("file", "word")
            val intent = Intent(activity, DocumentAllActivity::class.java)
            intent.putExtra("file", "word")
            startActivity(intent)
        }
        click(requireView().findViewById<LinearLayout>(R.id.home_bt10)) {
            AppGlobals.setStatistics("file", "ppt")
            val intent = Intent(activity, DocumentAllActivity::class.java)
            intent.putExtra("file", "ppt")
            startActivity(intent)
        }
        click(requireView().findViewById<LinearLayout>(R.id.home_bt11)) {
            AppGlobals.setStatistics("file", "pdf")
            val intent = Intent(activity, DocumentAllActivity::class.java)
            intent.putExtra("file", "pdf")
            startActivity(intent)
        }
        // Logs no statistics and opens VipActivity with no check on login or flavor.
        click(requireView().findViewById<ImageView>(R.id.home2_vip_icon)) {
            startActivity(Intent(activity, VipActivity::class.java))
        }

        // Unlike img_top, this entry makes no token check and has no login fallback; when the chat
        // client has not logged in before, the tap does nothing.
        click(requireView().findViewById<LinearLayout>(R.id.home1_phone)) {
            if (ChatClient.getInstance().isLoggedInBefore()) {
                UIProvider.getInstance().userProfileProvider =
                    UIProvider.UserProfileProvider { context, message, view, textView ->
                        showAgentProfile(
                            context,
                            message,
                            view,
                            textView
                        )
                    }
                val intent = IntentBuilder(activity)
                    .setTargetClass(MyChatActivity::class.java)
                    .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                    .setTitleName("客服")
                    .setShowUserNick(true)
                    .build()
                startActivity(intent)
            }
        }
        // Behaves the same as home1_phone, opening the same chat target with the same settings.
        click(requireView().findViewById<LinearLayout>(R.id.home1_engineers_list)) {
            if (ChatClient.getInstance().isLoggedInBefore()) {
                UIProvider.getInstance().userProfileProvider =
                    UIProvider.UserProfileProvider { context, message, view, textView ->
                        showAgentProfile(
                            context,
                            message,
                            view,
                            textView
                        )
                    }
                val intent = IntentBuilder(activity)
                    .setTargetClass(MyChatActivity::class.java)
                    .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                    .setTitleName("客服")
                    .setShowUserNick(true)
                    .build()
                startActivity(intent)
            }
        }

        // Depends only on the audit flag: when set it opens EngineerH5Activity, otherwise
        // WebActivity, and neither path needs a token.
        click(requireView().findViewById<LinearLayout>(R.id.home2_top)) {
            AppGlobals.setStatistics("engineer", "工程师")
            if (SaveUtil.getExamine()) {
                val intent = Intent(activity, EngineerH5Activity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(activity, WebActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * For received messages, the name starts as the sender id and becomes the agent nickname when
     * one is present. The avatar starts as the default drawable, then loads the official-account
     * image and then the agent avatar. When both exist, the second Glide request into the same
     * view replaces the first, so the agent avatar wins. For sent messages, only the avatar is
     * set, from the user JSON stored by SaveUtil; the name view is left as it is.
     */
    private fun showAgentProfile(
        context: Context,
        message: Message,
        view: ImageView?,
        textView: TextView?
    ) {
        val direct = message.direct()
        if (direct == Message.Direct.RECEIVE) {
            val agentInfo = MessageHelper.getAgentInfo(message)
            val officialAccount = message.officialAccount
            if (textView != null) {
                textView.text = message.from()
                if (agentInfo != null && !TextUtils.isEmpty(agentInfo.nickname)) {
                    textView.text = agentInfo.nickname
                }
            }
            if (view != null) {
                view.setImageResource(R.drawable.hd_default_avatar)
                if (officialAccount != null && !TextUtils.isEmpty(officialAccount.img)) {
                    var avatarUrl = officialAccount.img
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        if (!avatarUrl.startsWith("http")) {
                            avatarUrl = "http:$avatarUrl"
                        }

                        // The placeholder shows while the image loads, and DiskCacheStrategy.ALL
                        // caches both the source and the transformed image on disk.
                        val options = RequestOptions()
                            .placeholder(R.drawable.hd_default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                        Glide.with(context).load(avatarUrl).apply(options).into(view)
                    }
                }
                if (agentInfo != null && !TextUtils.isEmpty(agentInfo.avatar)) {
                    var avatarUrl = agentInfo.avatar
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        if (!avatarUrl.startsWith("http")) {
                            avatarUrl = "http:$avatarUrl"
                        }

                        // Only the agent avatar gets circleCrop, so the official-account image is
                        // drawn uncropped.
                        val options = RequestOptions()
                            .placeholder(R.drawable.hd_default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop()
                        Glide.with(context).load(avatarUrl).apply(options).into(view)
                    }
                }
            }
        } else {
            // This branch covers every direction other than RECEIVE. With no stored user JSON, the
            // view keeps whatever image it had, and no default is applied here.
            if (!SaveUtil.getUserBean().isNullOrEmpty()) {
                val userBean =
                    Gson().fromJson(SaveUtil.getUserBean(), LoginResponse.UserBean::class.java)
                // The avatar is passed to Glide without the http prefixing used for received
                // messages, so it must already be a loadable URL.
                val avatarUrl = userBean.avatar

                Glide.with(context).load(avatarUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.hd_default_avatar).into(view!!)
            }
        }
    }

    override fun start() {

    }

    override fun layoutId(): Int {
        // Supplies the layout that holds every view id looked up in initList and initView.
        return R.layout.layout_home_1
    }


}
