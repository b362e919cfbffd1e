/*
 * Signs in with phone and password: the form is checked locally and posted to the login endpoint.
 * On success the token, user and member flag go to SaveUtil, the chat client logs in with the
 * phone and the screen closes; failures keep the screen open with a toast.
 */
package com.garnodex.hfdsj.ui.activity.login

import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity
import com.garnodex.hfdsj.bean.LoginResponse
import com.garnodex.hfdsj.constant.ApiConfig
import com.garnodex.hfdsj.utils.OkHttpUtils
import com.garnodex.hfdsj.utils.SaveUtil
import com.garnodex.hfdsj.utils.click
import com.garnodex.hfdsj.utils.toast
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import org.json.JSONObject

class LoginActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_login

    override fun initView() {
        setTop("登录")
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click { finish() }
        findViewById<Button>(R.id.login).click { login() }
    }

    private fun login() {
        // Only the phone is trimmed; the password is sent exactly as typed.
        val phone = findViewById<EditText>(R.id.phone).text.toString().trim()
        val password = findViewById<EditText>(R.id.password).text.toString()
        if (phone.isEmpty() || password.isEmpty()) {
            toast(this, "请输入手机号和密码")
            return
        }
        val json = JSONObject()
        // Built by hand with the same app_id that BasePayActivity.post adds.
        json.put("app_id", 209)
        json.put("phone", phone)
        json.put("password", password)
        // Each callback path hides the dialog before doing anything else.
        showLoading()
        OkHttpUtils.getInstance().postJson(ApiConfig.login, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                val bean = Gson().fromJson(data.toString(), LoginResponse::class.java)
                val user = bean.data?.user
                // A status of 1 with no user still counts as failure, and the server's msg is
                // toasted.
                if (bean.status != 1 || user == null) {
                    toast(this@LoginActivity, bean.msg)
                    return
                }
                SaveUtil.token = bean.data.token
                SaveUtil.setUserBean(Gson().toJson(user))
                // Only member 1 stores true; any other value stores false.
                SaveUtil.member = user.member == 1
                ChatClient.getInstance().login(phone)
                finish()
            }

            override fun onError(meg: String?) {
                hideLoading()
                toast(this@LoginActivity, "登录失败：$meg")
            }
        })
    }

    override fun initData() {
    }

    override fun start() {
    }
}
