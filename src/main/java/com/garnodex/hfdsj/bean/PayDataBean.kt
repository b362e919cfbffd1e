/*
 * Gson model of the order answer: status, message and the order's state.
 */
package com.garnodex.hfdsj.bean

class PayDataBean(val status: Int = 0, val msg: String = "", val data: DataBean? = null) {
    /** pay_status 1: paid, 0: not paid. */
    class DataBean(val order_no: String = "", val pay_status: Int = 0)
}
