/*
 * Gson model of the plan list: each plan's id, name, money and time.
 */
package com.garnodex.hfdsj.bean

class VipListResponse(val status: Int = 0, val data: List<DataBean> = ArrayList()) {
    class DataBean(val id: String = "", val name: String = "", val money: String = "", val time: String = "")
}
