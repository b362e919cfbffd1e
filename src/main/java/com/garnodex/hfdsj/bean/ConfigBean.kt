/*
 * Gson model of the pay config answer; data stays null when absent.
 */
package com.garnodex.hfdsj.bean

class ConfigBean(val status: Int = 0, val msg: String = "", val data: DataBean? = null) {
    class DataBean(val pay_type: String = "", val merchant: String = "")
}
