package com.garnodex.hfdsj.bean

/** An entry of the home lists. */
class PublicBean
