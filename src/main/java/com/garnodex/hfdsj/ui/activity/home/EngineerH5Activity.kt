/*
 * Shows a remote H5 page in a WebView and turns taps on engineer links into a booking flow.
 * initData requests the page URL and a link prefix, then loads the page. shouldOverrideUrlLoading
 * catches any URL containing the prefix and takes the rest as engineerId. If a token exists, it
 * sets bookingPending and calls egdetial; otherwise it opens LoginActivity. egdetial either opens
 * customer-service chat through goUser, when the engineer is unlocked, or hands the price fields
 * to the inherited payment flow. onResume re-runs egdetial once while bookingPending is still set.
 */
package com.garnodex.hfdsj.ui.activity.home

import android.annotation.SuppressLint
import android.content.Intent
import android.net.http.SslError
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BasePayActivity
import com.garnodex.hfdsj.bean.ConfigBean
import com.garnodex.hfdsj.bean.EgdetialBean
import com.garnodex.hfdsj.bean.EngineerUrl
import com.garnodex.hfdsj.bean.PayDataBean
import com.garnodex.hfdsj.bean.UserDetailBean
import com.garnodex.hfdsj.bean.VipListResponse
import com.garnodex.hfdsj.chat.MyChatActivity
import com.garnodex.hfdsj.constant.ApiConfig
import com.garnodex.hfdsj.ui.activity.login.LoginActivity
import com.garnodex.hfdsj.utils.Logger
import com.garnodex.hfdsj.utils.OkHttpUtils
import com.garnodex.hfdsj.utils.SaveUtil
import com.garnodex.hfdsj.utils.isNotNull
import com.garnodex.hfdsj.utils.click
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.chat.OfficialAccount
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.AgentInfo
import com.hyphenate.helpdesk.model.MessageHelper

import java.util.ArrayList

import org.json.JSONObject

class EngineerH5Activity : BasePayActivity() {
    var exitTime: Long = 0
    /**
     * Start page for the WebView; initData replaces it with data.url only when the config response
     * has status 1.
     */
    var urls: String = "http://h5-host.example/other/dwajl/#/"
    /**
     * Link prefix used for interception; shouldOverrideUrlLoading strips it from a matching URL to
     * get the engineer id, so with prefix P and a link P + "42", engineerId becomes "42".
     */
    var ifUrls: String = "http://h5-host.example/"


   /**
    * Set only when a logged-in user taps an engineer link; it stays true if egdetial reports the
    * engineer as locked and starts payment, so returning to this screen checks the booking again.
    */
   var bookingPending = false
    /**
     * start() runs on every resume, so user detail, pay version and base data are re-fetched each
     * time the screen comes back, for example after login or payment.
     */
    override fun onResume() {
        super.onResume()
        start()

        //是否可以进行聊天
        if (bookingPending){
            // Cleared before the retry, and egdetial's locked branch never sets it again, so each
            // tapped link gets at most one automatic re-check after resuming.
            bookingPending = false
            egdetial(engineerId)
        }


    }

    /**
     * Does nothing without a token; on success it keeps the account avatar in imgStr, which
     * goUser's profile provider uses for the user's own chat messages.
     */
    private fun getUserDetail() {
        if (isNotNull(SaveUtil.token)) {
            val json = JSONObject()
            json.put("token", SaveUtil.token)
            Logger.d("test", "用户详情 json:$json")
            OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail,
                json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val userBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                        // When data is null, imgStr keeps whatever value it had before.
                        if (userBean.data != null) {
                            imgStr = userBean.data.avatar
                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户详情 meg:$meg")
                    }
                })
        }
    }


    /**
     * Empty until getUserDetail succeeds.
     */
    var imgStr = ""

    /**
     * Fetches the H5 start URL and the interception prefix for app_id 209; if the status is not 1,
     * or the request fails, nothing is loaded here.
     */
    override fun initData() {
        val jsonObject = JSONObject()
        jsonObject.put("app_id", 209)
        jsonObject.put("name", "engineer")
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.engurl, jsonObject.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户信息+++++++ data:$data")

                    val engineerUrl = Gson().fromJson(data.toString(),EngineerUrl::class.java)


                    when (engineerUrl.status) {
                        1 -> {
                            urls = engineerUrl.data.url
                            ifUrls = engineerUrl.data.url1
                            Log.e(TAG, "onSuccess: +++++++++++++$ifUrls")
                            Log.e(TAG, "onSuccess: +++++++++++++$urls")
                            // The !! throws if the current layout has no view with this id.
                            findViewById<WebView>(R.id.webView)!!.loadUrl(urls)
                        }
                        else -> {
                        }
                    }
                }

                override fun onError(meg: String?) {
                    Logger.d("test", "用户信息 meg:$meg")

                }
            })
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.black_back2
            )
        )
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<TextView>(R.id.toolbar_title)?.text = ""

        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.black
            )
        )
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility = View.VISIBLE
        // Same behaviour as the hardware back key in onKeyDown: go back in page history first, and
        // close the activity only when there is no history.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
            } else {
                finish()
            }
        }

        // 设置WebView
        val settings: WebSettings = findViewById<WebView>(R.id.webView).getSettings()
        settings.domStorageEnabled = true
        //自适应屏幕
        settings.useWideViewPort = true //将图片调整到适合webview的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        settings.setSupportZoom(false) //不支持缩放
        settings.builtInZoomControls = false //不显示缩放工具
        settings.displayZoomControls = false
        // Serves cached content when it is available, even if stale, and goes to the network only
        // otherwise.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.allowFileAccess = false //禁止访问文件
        settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        settings.loadsImagesAutomatically = true //支持自动加载图片
        settings.defaultTextEncodingName = "utf-8" //设置编码格式

        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.javaScriptEnabled = true
        settings.setAppCacheEnabled(true) // 启用应用缓存

        //一些webview访问设置
        settings.mediaPlaybackRequiresUserGesture = false
        findViewById<WebView>(R.id.webView).getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        findViewById<WebView>(R.id.webView).setWebChromeClient(object : WebChromeClient() {

        })
        findViewById<WebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            // Returning true keeps the WebView on the current page, because the activity handles
            // the link itself; every other URL falls through to the default behaviour.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++" + url)
                Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++" + ifUrls)
                // Matching uses contains rather than startsWith, and url is force-unwrapped, so a
                // null URL throws here.
                return if (url!!.contains(ifUrls)) {
                    Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++" + url)
                    // replace removes every occurrence of the prefix, not just the leading one.
                    engineerId = url.replace(ifUrls, "")
                    Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++" + engineerId)
                    if (SaveUtil.token.isNotNull()) {
                        bookingPending = true
                        // bookingPending is set before the request so that a payment screen opened
                        // by egdetial leads to a re-check on resume.
                        egdetial(engineerId)
                    } else {
                        // bookingPending stays false on this path, so after logging in the user
                        // has to tap the engineer link again.
                        startActivity(Intent(this@EngineerH5Activity, LoginActivity::class.java))
                    }
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // 证书校验失败时交由默认处理，取消加载
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }
        })
    }

    /**
     * str is the engineer's position followed by the name, so the chat opens with a message
     * reading "预约" plus that text. Nothing happens unless the chat client reports an earlier
     * login.
     */
    fun goUser(str: String) {


        if (!ChatClient.getInstance().isLoggedInBefore()) {   //没登录


        } else {    //登录了

            // Received messages show the agent nickname when there is one, and otherwise the
            // sender id. The avatar starts as the default image, then the official-account image,
            // then the agent avatar, which is loaded into the same view after it and
            // circle-cropped. The user's own messages use imgStr.
            UIProvider.getInstance().setUserProfileProvider { context, message, view, textView ->
                if (message.direct() == Message.Direct.RECEIVE) {
                    var agentInfo: AgentInfo? = MessageHelper.getAgentInfo(message)
                    val officialAccount: OfficialAccount? = message.getOfficialAccount()
                    if (textView != null) {
                        textView.text = message.from()
                        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.getNickname())) {
                            textView.text = agentInfo.getNickname()
                        }
                    }
                    if (view != null) {
                        view.setImageResource(R.drawable.hd_default_avatar)
                        if (officialAccount != null && !TextUtils.isEmpty(officialAccount.getImg())) {
                            var imgUrl = officialAccount.getImg()

                            if (!TextUtils.isEmpty(imgUrl)) {
                                if (!imgUrl.startsWith("http")) {
                                    imgUrl = "http:$imgUrl"
                                }
                                Glide.with(context)
                                    .load(imgUrl)
                                    .apply(
                                        RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    )
                                    .into(view)
                            }
                        }
                        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.getAvatar())) {
                            var imgUrl = agentInfo.getAvatar()
                            if (!TextUtils.isEmpty(imgUrl)) {
                                if (!imgUrl.startsWith("http")) {
                                    imgUrl = "http:$imgUrl"
                                }
                                Glide.with(context)
                                    .load(imgUrl)
                                    .apply(
                                        RequestOptions.placeholderOf(R.drawable.hd_default_avatar
                                        )
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .circleCrop()
                                    )
                                    .into(view)
                            }
                        }
                    }
                } else {
                    Glide.with(context)
                        .load(imgStr)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.hd_default_avatar)
                        .into(view)
                }
            }

            // Opens MyChatActivity for the given service IM number, titled "客服" and showing user
            // nicknames.
            val intent = IntentBuilder(this)
                .setTargetClass(MyChatActivity::class.java)
                .setServiceIMNumber("KEFU_IM_NUMBER_PLACEHOLDER")
                .setTitleName("客服")
                .setShowUserNick(true)
                .build()

            // The booking text is sent to the same IM number before the chat screen opens, so it
            // is already in the conversation when the screen appears.
            val txtmsg = Message.createTxtSendMessage("预约$str", "KEFU_IM_NUMBER_PLACEHOLDER")
            ChatClient.getInstance().chatManager().sendMessage(txtmsg) // 发送消息
            startActivity(intent)

        }


    }

    /**
     * Written by shouldOverrideUrlLoading and read again by onResume's retry, so it always holds
     * the most recently tapped engineer.
     */
    var engineerId = ""
    private var vipDataBean: PayDataBean? = null
    /**
     * Asks the server whether the current token has unlocked the engineer with id str. A string
     * status other than "1" ends the call silently. An integer data.status of 1 opens chat; any
     * other value starts payment.
     */
    fun egdetial(str: String) {
        val jsonObject = JSONObject()
        jsonObject.put("app_id", 209)
        jsonObject.put("token", SaveUtil.token)
        jsonObject.put("engineer_id", str)


        Logger.d("test", "工程师预约+++++++ data:$jsonObject")
        OkHttpUtils.getInstance()
            .postJson(
                ApiConfig.egdetial,
                jsonObject.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "工程师预约+++++++ data:$data")
                        val engineerBean =
                            Gson().fromJson(data.toString(), EgdetialBean::class.java)
                        if (engineerBean.status != "1") return
                        if (engineerBean.data.status == 1) {
                            // Unlocked: onResume has nothing left to book again.
                            bookingPending = false
                            goUser(engineerBean.data.engineer.position + engineerBean.data.engineer.name)

                        } else {


                            // The level, money and a fixed term of "永久" are stored in the
                            // inherited fields before payment starts; pay_version 2 selects
                            // showPopListView, and any other value calls requestChannel and then
                            // requestConfig(0, "sand").
                            mId = engineerBean.data.level
                            mMoney = engineerBean.data.money
                            mTime = "永久"
                            if (pay_version == 2) {
                                showPopListView()
                            } else {
                                requestChannel()
                                requestConfig(0, "sand")
                            }

                        }

                    }

                    // Failures are only logged, and bookingPending keeps its current value.
                    override fun onError(meg: String?) {
                        Logger.d("test", "用户信息 meg:$meg")

                    }
                })
    }


    private var config: ConfigBean? = null

    private val UNION_CODE = 10
    private val PAY_CODE = 100

    private var SDK_PAY_FLAG = 0

    private var memberList: MutableList<VipListResponse.DataBean> = ArrayList()

    /**
     * Called from onResume; none of the three calls waits for another, so their responses can
     * arrive in any order.
     */
    override fun start() {
        getUserDetail()
        payVersion()
        requestData()
    }

    private fun addImageClickListner() {
        findViewById<WebView>(R.id.webView)
            .loadUrl(
                "javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"li\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{" +
                        "    objs[i].onclick=function()  " +
                        "    {  " +
                        "        window.imagelistner.openImage(this.src);  " +
                        "    }" +
                        "}" +
                        "})()"
            );
    }

    //获取 webview最后的Url
    private fun getWebviewLastUrl(webView: WebView): String {
        val history = webView.copyBackForwardList()
        return if (history.size != 0) {
            val currentIndex = history.currentIndex
            val item = history.getItemAtIndex(currentIndex - 1)
            item?.url ?: ""
        } else {
            ""
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here and returns false after either going back in page history
        // or finishing; every other key goes to the superclass.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (findViewById<WebView>(R.id.webView).canGoBack()) {
                    findViewById<WebView>(R.id.webView)
                        .goBack()
                } else {
                    finish()
                }
            }
            false
        } else super.onKeyDown(keyCode, event)
    }

    //隐藏webView下面的那丑逼玩意
    private fun hideBottom() {
        try {
            val mJsFunction =
                "javascript:function hideBottom() { document.getElementsByClassName('common-privacy')[0].style.display='none'}"
            findViewById<WebView>(R.id.webView).loadUrl(mJsFunction)
            findViewById<WebView>(R.id.webView).loadUrl("javascript:hideBottom();")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Layout that must contain the webView, toolbar, toolbar_title and toolbar_left_image_back
     * views used throughout this activity.
     */
    override fun layoutId(): Int {
        return R.layout.activity_web
    }

}
