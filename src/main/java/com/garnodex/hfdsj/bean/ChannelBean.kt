/*
 * Gson model of the channel answer: a status and a list of isAudit flags.
 */
package com.garnodex.hfdsj.bean

class ChannelBean(val status: Int = 0, val data: List<DataBean>? = null) {
    class DataBean(val isAudit: Int = 0)
}
