/*
 * Hosts a WebView whose page address comes from server calls made on every resume, and turns taps
 * on links under one fixed host into either a customer-service chat or FunctionActivity. onResume
 * runs getChannel and getUserDetail. The first channel entry then picks getUrl or getCourseUrl,
 * and either one replaces urls and loads it. getUrl may also set payStatus, which
 * shouldOverrideUrlLoading reads later, and getUserDetail fills imgStr, which the avatar provider
 * installed by goUser reads. The back key walks WebView history first, and only then goes through
 * a two-press exit check kept in exitTime.
 */
package com.garnodex.hfdsj.ui.activity.home

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebBackForwardList
import android.webkit.WebChromeClient
import android.webkit.WebHistoryItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity
import com.garnodex.hfdsj.bean.BrowseBean
import com.garnodex.hfdsj.bean.ChannelBean
import com.garnodex.hfdsj.bean.Recoverurl
import com.garnodex.hfdsj.bean.UserDetailBean
import com.garnodex.hfdsj.chat.MyChatActivity
import com.garnodex.hfdsj.constant.ApiConfig
import com.garnodex.hfdsj.ui.activity.login.LoginActivity
import com.garnodex.hfdsj.utils.APKVersionCodeUtils
import com.garnodex.hfdsj.utils.Logger
import com.garnodex.hfdsj.utils.OkHttpUtils
import com.garnodex.hfdsj.utils.SaveUtil
import com.garnodex.hfdsj.utils.URLEncodeing
import com.garnodex.hfdsj.utils.click
import com.garnodex.hfdsj.utils.isNotNull
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.MessageHelper
import kotlinx.android.synthetic.main.activity_web.*
import org.json.JSONObject

class WebActivity : BaseActivity() {

    /**
     * Time in milliseconds of the last back press that opened the exit window. Starting at 0 means
     * the first press always opens a new window, because now minus 0 is far above 2000.
     */
    var exitTime: Long = 0
    /**
     * initView loads nothing, so this starting value is never loaded here. Only getUrl or
     * getCourseUrl overwrite it just before calling loadUrl.
     */
    var urls: String = "https://file.app.example/ym/index.html"
    /**
     * Avatar address of the signed-in user. getUserDetail sets it, and the chat profile provider
     * reads it for outgoing messages.
     */
    var imgStr: String = ""
    var payStatus: Int = 2;

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // The toolbar is white with a black back icon and an empty title. The icon calls finish()
        // directly, so it skips the two-press exit that the hardware back key uses.
        toolbar_left_image_back?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back2));
        toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        toolbar_title?.text = ""
        toolbar_title?.setTextColor(ContextCompat.getColor(this,R.color.black))
        toolbar_left_image_back?.visibility = View.VISIBLE
        toolbar_left_image_back.click {
            finish()
        }
        val settings = webView.settings

        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false) //不支持缩放
        settings.builtInZoomControls = false//不显示缩放按钮
        settings.displayZoomControls = false
        // A cached copy is used whenever one exists, even an expired one. The network is used only
        // on a cache miss.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        settings.allowFileAccess = false //禁止访问文件
        settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        settings.loadsImagesAutomatically = true //支持自动加载图片
        settings.defaultTextEncodingName = "utf-8"//设置编码格式
        //支持js
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.javaScriptEnabled = true
        settings.setAppCacheEnabled(true)
        // Page audio and video may start without a tap from the user.
        settings.mediaPlaybackRequiresUserGesture = false
        webView.webChromeClient = object : WebChromeClient() {}

        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null url throws here because of !!. contains also matches when the host
                // appears later in the URL, for example inside a query string.
                if (url!!.contains("https://file.app.example/")) {
                    if (SaveUtil.getToken().isNotNull()) {
                        Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++$url")
                        var decode_url = url.replace("https://file.app.example/","")
                        Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++$decode_url")
                        var name = URLEncodeing.toURLDecoder(decode_url)
                        Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++$name")
                        Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++$payStatus")
                        // payStatus keeps its initial 2 unless getUrl stores pay_status for a
                        // logged-in user. So with a token, 2 opens the chat and any other value
                        // opens FunctionActivity.
                        if (payStatus == 2) {
                            goUser(name)
                        } else {
                            val intent = Intent(this@WebActivity, FunctionActivity::class.java)
                            intent.putExtra("name", name)
                            startActivity(intent)
                        }
                    } else {
                        // Without a token the login screen opens. The tapped link is not retried
                        // after login.
                        startActivity(Intent(this@WebActivity, LoginActivity::class.java))
                    }
                    // Returning true stops the WebView from loading any matched link, so the
                    // current page stays on screen.
                    return true
                } else {
                    // All other links get the default handling, so the WebView loads them itself.
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

        }

    }

    /**
     * Runs every time the screen comes back to the front. Returning from the chat or
     * FunctionActivity therefore requests the channel again and reloads the page.
     */
    override fun onResume(){
        super.onResume()
        getChannel()
        getUserDetail()
    }

    override fun initData() {
    }

    /**
     * Posts the token, the fixed app id and the build flavor code. onError does nothing, so after
     * a failure the WebView stays as it was, which on first open is empty.
     */
    private fun getChannel() {
        var json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 209)
        json.put("code", APKVersionCodeUtils.getFlavor())
        Logger.d("test", "判断会员+++++ json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onError(meg: String?) {
            }

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "判断会员+++++ data:" + data)
                // The body must match ChannelBean. data is read as a list, and only its first
                // element is used.
                val channelBean: ChannelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                // When data is null or empty, nothing is stored and no page is loaded.
                if (!channelBean.data.isNullOrEmpty()) {
                    // Only the first channel entry is read. Its isAudit flag is stored and also
                    // picks the page source: 1 uses getUrl, anything else uses getCourseUrl.
                    SaveUtil.setExamine(channelBean.data.get(0).isAudit == 1)
                    if (channelBean.data.get(0).isAudit == 1) {
                        getUrl()
                    } else {
                        getCourseUrl()
                    }
                }
            }

        })
    }

    /**
     * Sends no token, so logged-in and logged-out users get the same course page. payStatus is not
     * touched here.
     */
    fun getCourseUrl() {
        var json = JSONObject()
        json.put("app_id", 209)
        json.put("type", "course")
        OkHttpUtils.getInstance().postJson(ApiConfig.browse, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onError(meg: String?) {
                Logger.d("test", "getUrl meg:" + meg)
            }

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "getUrl data:" + data)
                val browseBean: BrowseBean = Gson().fromJson(data.toString(), BrowseBean::class.java)
                // Any status other than 1 leaves urls and the current page unchanged.
                if (browseBean.status != 1) {
                    return
                }
                urls = browseBean.data.url
                webView.loadUrl(urls)
            }

        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_web
    }

    override fun start() {
    }


    /**
     * Sends the token with the fixed app id. A response with status 1 supplies both the page to
     * load and the pay_status that decides where matched links go.
     */
    fun getUrl() {
        var json = JSONObject()
        json.put("app_id", 209)
        json.put("token", SaveUtil.getToken())
        OkHttpUtils.getInstance().postJson(ApiConfig.setRecoverurl, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onError(meg: String?) {
                Logger.d("test", "getUrl meg:" + meg)
            }

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "getUrl data:" + data)
                val recoverurl: Recoverurl = Gson().fromJson(data.toString(), Recoverurl::class.java)
                if (recoverurl.status != 1) {
                    return
                }
                urls = recoverurl.url
                webView.loadUrl(urls)
                // pay_status is only taken while a token exists, so a logged-out user keeps the
                // current payStatus value.
                if (SaveUtil.getToken().isNotNull()) {
                    payStatus = recoverurl.pay_status
                }
            }

        })
    }

    /**
     * Does nothing when ChatClient has no earlier login, so the tap has no visible result. Each
     * call installs a new profile provider in place of the previous one. It then sends the opening
     * message and starts the chat screen, in that order.
     */
    fun goUser(str: String) {
        if (ChatClient.getInstance().isLoggedInBefore) {
            //自定义消息列表界面的头像和昵称
            UIProvider.getInstance().setUserProfileProvider { context, message, avatarView, nameView ->
                if (message.direct() == Message.Direct.RECEIVE) {
                    val agentInfo = MessageHelper.getAgentInfo(message)

                    val officialAccount = message.officialAccount
                    if (nameView != null) {
                        nameView.text = message.from()
                        agentInfo?.let {
                            if (!TextUtils.isEmpty(it.nickname)) {
                                nameView.text = agentInfo.nickname
                            }
                        }
                    }
                    if (avatarView != null) {
                        // The default avatar is set first. It is then covered by the
                        // official-account image, and after that by the circle-cropped agent
                        // avatar. When both exist, the later Glide request on the same view
                        // replaces the earlier one.
                        avatarView.setImageResource(R.drawable.hd_default_avatar)
                        officialAccount?.let {
                            if (!TextUtils.isEmpty(it.img)) {
                                var url = it.img
                                if (!TextUtils.isEmpty(url)) {
                                    if (!url.startsWith("http")) {
                                        url = "http:$url"
                                    }

                                    Glide.with(context).load(url)
                                            .apply(
                                                    RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            )
                                            .into(avatarView)
                                }
                            }
                        }

                        agentInfo?.let {
                            if (!TextUtils.isEmpty(it.avatar)) {
                                var url = it.avatar
                                if (!TextUtils.isEmpty(url)) {
                                    if (!url.startsWith("http")) {
                                        url = "http:$url"
                                    }
                                    Glide.with(context).load(url)
                                            .apply(
                                                    RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                            .circleCrop()
                                            )
                                            .into(avatarView)
                                }
                            }
                        }
                    }
                } else {

                    // Outgoing messages use the user avatar fetched by getUserDetail. Until that
                    // response arrives imgStr is still "", and only the placeholder shows.
                    Glide.with(context).load(imgStr)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.hd_default_avatar)
                            .into(avatarView)
                }
            }

            // The chat screen is MyChatActivity, titled with the decoded name taken from the
            // tapped link.
            val intent = IntentBuilder(this)
                    .setTargetClass(MyChatActivity::class.java)
                    .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                    .setTitleName(str)
                    .setShowUserNick(true).build()
            // The text is a fixed prefix followed by str, sent to the same service number the chat
            // opens with.
            val message: Message = Message.createTxtSendMessage("预约${str}", "YOUR_SERVICE_IM_NUMBER")
            ChatClient.getInstance().chatManager().sendMessage(message)
            startActivity(intent)
        }
    }


    /**
     * Skipped without a token. After logout, imgStr keeps the avatar from the last successful
     * call.
     */
    fun getUserDetail() {
        if (isNotNull(SaveUtil.getToken())) {
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            Logger.d("test", "用户详情 json")
            OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:" + data)
                    val bean: UserDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    // A response with null data leaves imgStr unchanged.
                    if (bean.data == null) {
                        return
                    }
                    imgStr = bean.data.avatar
                }

                override fun onError(meg: String?) {
                    Logger.d("test", "用户详情 meg:" + meg)
                }
            })
        }
    }

    //点击返回上一页面而不是退出浏览器
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // onBackPressed is overridden to do nothing, so this handler is the path the back key
        // takes. It goes back one page while history allows, and otherwise tries to exit.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack()
                } else {
                    exit()
                }
                return false
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onBackPressed() {

    }

    fun exit() {
        // Example: a press at 10000 ms stores exitTime. A second press at 11500 (gap 1500, not
        // over 2000) finishes the screen. A press at 12500 instead (gap 2500) only opens a new
        // window. This code shows no message after the first press.
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis()
        } else {
            finish()
            // Ends the whole process, not just this screen.
            System.exit(0)
        }
    }

    /**
     * Only li elements already in the DOM get the handler, so this has to run after the page's
     * list has loaded. It calls openImage on a window object named imagelistner, passing the
     * element's src.
     */
    private fun addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的li节点，并添加onclick函数，函数的功能是在点击的时候调用本地java接口并传递src过去
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"li\"); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "    objs[i].onclick=function() " +
                "     {" +
                "          window.imagelistner.openImage(this.src);" +
                "      }" +
                "  }" +
                "})()");
    }

    /**
     * Returns the address one entry before the current one, or "" when the history is empty.
     * Example: history [A, B, C] with current index 2 gives B.
     */
    private fun getWebviewLastUrl(webView: WebView): String {
        val mWebBackForwardList: WebBackForwardList = webView.copyBackForwardList()
        var url = ""

        if (mWebBackForwardList.size != 0) {
            val currentItem: WebHistoryItem? = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.currentIndex - 1)
            currentItem?.let {
                url = it.url
            }
        }
        return url;
    }

    /**
     * The first loadUrl defines the function in the current page, and the second calls it, so the
     * order matters. It hides only the first element with class common-privacy. A JavaScript error
     * inside the page does not reach this catch.
     */
    private fun hideBottom() {
        try {
            webView.loadUrl("javascript:function hideBottom() { document.getElementsByClassName('common-privacy')[0].style.display='none'}")
            webView.loadUrl("javascript:hideBottom();")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
