package com.garnodex.hfdsj.bean

/**
 * Both URLs default to empty when the answer omits them.
 */
class EngineerUrl(val status: Int = 0, val data: DataBean = DataBean()) {
    /** url: the engineer page; url1: the address under which its engineer links lie. */
    class DataBean(val url: String = "", val url1: String = "")
}
