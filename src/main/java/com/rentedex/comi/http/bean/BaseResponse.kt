/*
 * A generic server reply envelope whose isFailed treats both 200 and 0 as success codes.
 */
package com.rentedex.comi.http.bean

/**
 *
 * 这里是服务器返回的json
 *
 * code :message :data
 */
class BaseResponse<T>(
    val status: String,
    val code:Int,
    val message :String,
    val data:T//这部分是变化的
) {
    fun isFailed(): Boolean {
        return code != 200 && code != 0
    }

    companion object{
        private const val serialVersionUID=25223252L
    }
}
