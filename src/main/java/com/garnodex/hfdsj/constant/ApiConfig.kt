package com.garnodex.hfdsj.constant

object ApiConfig {
    /** The backend's address, the one setting: the start and the tests point it at the stub server on this machine. */
    var BASE_URL = "http://localhost:8080/"

    /**
     * The JvmName keeps this getter from clashing with the getRequestChannel function below.
     */
    val requestChannel: String @JvmName("requestChannelUrl") get() = BASE_URL + "api/channel"
    fun getRequestChannel() = requestChannel
    /**
     * Each getter rebuilds its URL on every read, so a changed BASE_URL applies at once.
     */
    val requestUserDetail get() = BASE_URL + "api/user/detail"
    val login get() = BASE_URL + "api/login"
    val engineerIndex get() = BASE_URL + "api/engineer/index"
    val engurl get() = BASE_URL + "api/engineer/url"
    val egdetial get() = BASE_URL + "api/engineer/detail"
    val browse get() = BASE_URL + "api/browse"
    val setRecoverurl get() = BASE_URL + "api/recoverurl"
    val statistics get() = BASE_URL + "api/statistics"
    val payVersion get() = BASE_URL + "api/pay/version"
    val vipList get() = BASE_URL + "api/vip/list"
    val payConfig get() = BASE_URL + "api/pay/config"
    val payOrder get() = BASE_URL + "api/pay/order"
}
