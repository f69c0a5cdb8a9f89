package com.rentedex.collie.view.view

/**
 * Loop setting for a GifDrawable: ONCE means loop count 1, LOOP means forever.
 */
enum class GifPlayMode {
    ONCE,  // 只播放一次
    LOOP   // 循环播放
}
