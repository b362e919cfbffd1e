/*
 * Gson model of the login answer; data and user stay null when the server omits them, which
 * LoginActivity treats as failure.
 */
package com.garnodex.hfdsj.bean

class LoginResponse(val status: Int = 0, val msg: String = "", val data: DataBean? = null) {
    class DataBean(val token: String = "", val user: UserBean? = null)

    class UserBean(val nickname: String = "", val avatar: String = "", val phone: String = "", val member: Int = 0)
}
