/*
 * Gson model of an answer holding a status and one url.
 */
package com.garnodex.hfdsj.bean

class BrowseBean(val status: Int = 0, val data: DataBean = DataBean()) {
    class DataBean(val url: String = "")
}
