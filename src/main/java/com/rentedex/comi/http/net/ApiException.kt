/*
 * Defines the errors callers report. ApiException carries a code and message, given directly or
 * taken from an ERROR entry. ERROR pairs HTTP statuses and app codes with user-facing messages.
 */
package com.rentedex.comi.http.net

/** An error as the callers report it: a code and a message. */
class ApiException(val errCode: Int, val errMsg: String, cause: Throwable?) : Exception(errMsg, cause) {
    /**
     * Copies the code and message from the entry; for example, ERROR.UNLOGIN gives errCode 401.
     */
    constructor(error: ERROR, cause: Throwable?) : this(error.code, error.msg, cause)
}

enum class ERROR(val code: Int, val msg: String) {
    UNLOGIN(401, "未登录"),
    FORBIDDEN(403, "没有权限"),
    NOT_FOUND(404, "找不到地址"),
    SERER_ERROR(500, "服务器错误"),
    BAD_GATEWAY(502, "网关错误"),
    UNKNOWN(1000, "未知错误"),
    PARSE_ERROR(1001, "解析错误"),
    NETWORD_ERROR(1002, "网络异常"),
    UNKNOW_HOST(1003, "无法连接服务器"),
}

class NoNetWorkException : java.io.IOException("no network")
