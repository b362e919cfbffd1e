/*
 * Lists the plans from requestData as one button each and starts payment for the tapped plan,
 * using pay_version to choose between a method picker and a fixed "sand" order.
 */
package com.garnodex.hfdsj.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.base.BasePayActivity
import com.garnodex.hfdsj.bean.VipListResponse
import com.garnodex.hfdsj.utils.click

/** The membership plans; a tap buys that plan. */
class VipActivity : BasePayActivity() {
    override fun layoutId() = R.layout.activity_info

    override fun initView() {
        setTop("开通会员")
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click { finish() }
        findViewById<ImageView>(R.id.avatar).visibility = View.GONE
    }

    override fun onVipList(list: List<VipListResponse.DataBean>) {
        val container = findViewById<LinearLayout>(R.id.container)
        for (plan in list) {
            val button = Button(this)
            button.text = "${plan.name}  ${plan.money}元 / ${plan.time}"
            button.click {
                // The plan fields must be set before requestConfig, whose order body reads them
                // once the config answer comes back.
                mId = plan.id
                mMoney = plan.money
                mTime = plan.time
                if (pay_version == 2) {
                    showPopListView()
                } else {
                    // Both requests start together, so their answers can arrive in either order.
                    requestChannel()
                    requestConfig(0, "sand")
                }
            }
            container.addView(button)
        }
    }

    override fun initData() {
    }

    override fun start() {
        // The two requests run in parallel; a tap before the pay version answer arrives sees
        // pay_version 0 and takes the "sand" path.
        payVersion()
        requestData()
    }
}
