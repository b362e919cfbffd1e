package com.garnodex.hfdsj.bean

/**
 * status is a String here, unlike the Int status of the other responses.
 */
class EgdetialBean(val status: String = "", val data: DataBean = DataBean()) {
    /** status 1: the user has paid for this engineer; level and money: what booking costs. */
    class DataBean(
        val status: Int = 0,
        val engineer: EngineerBean.DataDean.SwitchDean.EngineerDean = EngineerBean.DataDean.SwitchDean.EngineerDean(),
        val level: String = "",
        val money: String = ""
    )
}
