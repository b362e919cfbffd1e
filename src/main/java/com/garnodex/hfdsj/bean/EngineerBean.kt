/*
 * Gson model of the engineer list, nested as data.switch.engineer; EngineerDean alone is also the
 * JSON handed to the engineer detail screen.
 */
package com.garnodex.hfdsj.bean

import com.google.gson.annotations.SerializedName

class EngineerBean(val status: Int = 0, val data: DataDean = DataDean()) {
    /**
     * The JSON key "switch" is mapped onto the property switchX.
     */
    class DataDean(@SerializedName("switch") val switchX: SwitchDean = SwitchDean()) {
        class SwitchDean(val engineer: List<EngineerDean> = ArrayList()) {
            class EngineerDean(
                val id: String = "",
                val name: String = "",
                val position: String = "",
                val avatar: String = "",
                val intro: String = ""
            )
        }
    }
}
