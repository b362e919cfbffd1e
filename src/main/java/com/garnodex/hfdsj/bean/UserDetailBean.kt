/*
 * Gson model of a user detail answer: avatar and nickname.
 */
package com.garnodex.hfdsj.bean

class UserDetailBean(val status: Int = 0, val data: DataBean? = null) {
    class DataBean(val avatar: String = "", val nickname: String = "")
}
