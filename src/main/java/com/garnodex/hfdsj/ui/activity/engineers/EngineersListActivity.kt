/*
 * Fetches the engineer list from the server and shows it in a RecyclerView, and opens a detail
 * screen when a row is tapped. start() sends the saved token and phone content as JSON through
 * OkHttpUtils only when a token is saved. A successful response is parsed with Gson, and only a
 * status of 1 replaces the shared list and pushes it to the adapter. initView wires the toolbar
 * and the RecyclerView and passes the tapped engineer on as a JSON string.
 */
package com.garnodex.hfdsj.ui.activity.engineers

import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BaseActivity
import com.garnodex.hfdsj.bean.EngineerBean
import com.garnodex.hfdsj.constant.ApiConfig
import com.garnodex.hfdsj.ui.adapter.EngineersAdapter
import com.garnodex.hfdsj.utils.OkHttpUtils
import com.garnodex.hfdsj.utils.SaveUtil
import com.garnodex.hfdsj.utils.click
import com.google.gson.Gson
import org.json.JSONObject

/**
 * 工程师列表
 */
class EngineersListActivity :BaseActivity() {
    companion object{
        /**
         * Because this list is in the companion object, every instance of this activity shares it,
         * and it is cleared before each refill so it holds only the rows from the last accepted
         * response.
         */
        private val mList = ArrayList<EngineerBean.DataDean.SwitchDean.EngineerDean>()
    }
    private var mAdapter = EngineersAdapter()

    override fun layoutId() = R.layout.activity_engineers_list
    override fun start() {
        // With a null or empty token no request is sent, and the adapter keeps whatever list it
        // already had.
        if (!SaveUtil.token.isNullOrEmpty()){
            showLoading()
            val param = JSONObject()
            param.put("token",SaveUtil.token)
            param.put("content",SaveUtil.phoneContent)
            OkHttpUtils.getInstance().postJson(ApiConfig.engineerIndex,param.toString(),object :
                OkHttpUtils.HttpCallBack{
                override fun onSuccess(data: JSONObject) {
                    val json = data.toString()
                    val bean = Gson().fromJson(json,EngineerBean::class.java)
                    hideLoading()
                    // Any status other than 1 leaves the list and the adapter unchanged; the
                    // loading indicator has already been hidden above.
                    if (bean.status!=1)
                        return
                    mList.clear()
                    for (mData in bean.data.switchX.engineer){
                        mList.add(mData)
                    }
                    // setList is followed by notifyDataSetChanged so the RecyclerView redraws
                    // every row from the new list.
                    mAdapter.setList(mList)
                    mAdapter.notifyDataSetChanged()

                }

                // A failed request only hides the loading indicator, so the previous rows stay on
                // screen.
                override fun onError(meg: String?) {
                    hideLoading()
                }

            })
        }
    }

    override fun initView() {
        setTop("工程师列表")
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(
                this, R.drawable.vip_back_icon))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this,R.color.app_theme_bg))
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this,R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click{
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.engineers_recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.engineers_recyclerView).adapter = mAdapter

        mAdapter.setOnItemClickListener(object :EngineersAdapter.OnItemClickListener{
            override fun onItemClick(pos: Int, item: EngineerBean.DataDean.SwitchDean.EngineerDean) {
                val intent = Intent(this@EngineersListActivity,EngineersInfoActivity::class.java)
                // The engineer goes out as a Gson JSON string under the key "info", so the detail
                // screen has to parse it back into the same EngineerDean type.
                intent.putExtra("info", Gson().toJson(item))
                startActivity(intent)
            }

        })
    }

    override fun initData() {

    }
}
