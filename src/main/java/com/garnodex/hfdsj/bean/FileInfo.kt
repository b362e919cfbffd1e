/*
 * One file on disk; isCheck is the one mutable field, toggled in place by HomeAdapter.
 */
package com.garnodex.hfdsj.bean

class FileInfo(
    val fileName: String = "",
    val filePath: String = "",
    val fileSize: Long = 0,
    val time: Long = 0,
    var isCheck: Boolean = false
)
