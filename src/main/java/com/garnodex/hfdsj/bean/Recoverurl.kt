package com.garnodex.hfdsj.bean

/** pay_status 1: the user has paid, anything else: not. */
class Recoverurl(val status: Int = 0, val url: String = "", val pay_status: Int = 0)
