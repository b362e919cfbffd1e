package com.garnodex.hfdsj.ui.activity.file

/** The videos of the source that the "file" extra names. */
class VideoActivity : PhotoActivity() {
    /**
     * Only these endings are queried; folders and titles come from PhotoActivity.
     */
    override val suffixes = listOf(".mp4", ".3gp", ".mov", ".avi", ".mkv")
}
