/*
 * Tests of VipActivity's plan list and ordering against the BackendServer. Ordering needs a token
 * and a pay type the server knows. A created order stays unpaid, so member stays false.
 */
package com.garnodex.hfdsj

import android.widget.Button
import android.widget.LinearLayout
import com.garnodex.hfdsj.ui.activity.VipActivity
import com.garnodex.hfdsj.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class VipTest : ServerTest() {
    @Test
    fun plansAreListedAndAnOrderEndsUnpaid() {
        signIn()
        val vip = launch<VipActivity>()
        val container = vip.findViewById<LinearLayout>(R.id.container)
        // The container has four children once the plans have loaded, and pay_version is taken
        // from the channel.
        waitFor { container.childCount == 4 && vip.pay_version == 1 }
        val plan = container.getChildAt(3) as Button
        // The label joins the plan name, the price with two decimals and the term.
        assertEquals("永久会员  68.00元 / 永久", plan.text.toString())
        plan.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "订单order-1未支付" }
        assertEquals("vip_forever", server.orders.getValue("order-1")["level"].asString)
        assertFalse(SaveUtil.member)
    }

    @Test
    fun orderWithoutLoginOrWithAnUnknownPayMethodIsRefused() {
        val vip = launch<VipActivity>()
        val container = vip.findViewById<LinearLayout>(R.id.container)
        waitFor { container.childCount == 4 }
        container.getChildAt(2).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
        signIn()
        server.data["pay_types"].asJsonObject.remove("sand")
        container.getChildAt(2).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "不支持的支付方式" }
        // Neither refusal created an order on the server.
        assertEquals(0, server.orders.size)
    }
}
