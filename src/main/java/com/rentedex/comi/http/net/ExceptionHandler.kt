/*
 * Converts any throwable from a network call into an ApiException that carries an error code and a
 * message. The checks run in order: an existing ApiException is rewrapped first, then a missing
 * network, HTTP status errors, JSON parse errors, connection failures and unknown hosts, with
 * everything else falling to a generic case. Only the server-error status has its body read, to
 * take the code and message from the server's JSON. Other statuses use fixed ERROR entries or the
 * HTTP status and reason.
 */
package com.rentedex.comi.http.net

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.UnknownHostException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

object ExceptionHandler {
    /*
     * 处理异常
     */
    fun handleException(e: Throwable): com.rentedex.comi.http.net.ApiException {
        var ex: com.rentedex.comi.http.net.ApiException
        if (e is com.rentedex.comi.http.net.ApiException) {
            // Keeps the incoming code and message but builds a new instance with the original as
            // its cause.
            ex = com.rentedex.comi.http.net.ApiException(e.errCode, e.errMsg, e)
            if (ex.errCode == com.rentedex.comi.http.net.ERROR.UNLOGIN.code) {

            }
        } else if (e is com.rentedex.comi.http.net.NoNetWorkException){

            ex = com.rentedex.comi.http.net.ApiException(com.rentedex.comi.http.net.ERROR.NETWORD_ERROR, e)
        } else if (e is HttpException) {  //HTTP错误
            val httpException: HttpException = e
            if (httpException.code() == com.rentedex.comi.http.net.ERROR.FORBIDDEN.code) {
                ex = com.rentedex.comi.http.net.ApiException(com.rentedex.comi.http.net.ERROR.FORBIDDEN, e)
            }else if (httpException.code() == com.rentedex.comi.http.net.ERROR.NOT_FOUND.code) {
                ex = com.rentedex.comi.http.net.ApiException(com.rentedex.comi.http.net.ERROR.NOT_FOUND, e)
            } else if (httpException.code() == com.rentedex.comi.http.net.ERROR.BAD_GATEWAY.code) {
                ex = com.rentedex.comi.http.net.ApiException(com.rentedex.comi.http.net.ERROR.BAD_GATEWAY, e)
            } else if (httpException.code() == com.rentedex.comi.http.net.ERROR.SERER_ERROR.code){//服务器内部错误
                try {
                    // string() consumes the error body, so it can be read only once. A null
                    // response or body leads to the status-and-reason branch.
                    val bodyResult = e.response()?.errorBody()?.string()
                    if (bodyResult != null) {
                        val errorJsonObject = JSONObject(bodyResult)
                        // optString and optInt fall back to an empty string and 0 when the fields
                        // are absent, so a body of {} gives code 0 with an empty message.
                        val message = errorJsonObject.optString("message")
                        val code = errorJsonObject.optInt("code")
                        ex = com.rentedex.comi.http.net.ApiException(code, message, e)
                    }else{
                        ex = com.rentedex.comi.http.net.ApiException(httpException.code(),httpException.message(),e)
                    }
                }catch (e:Exception){
                    // Here e is the reading or parsing exception, which shadows the outer one and
                    // becomes the recorded cause.
                    e.printStackTrace()
                    ex = com.rentedex.comi.http.net.ApiException(com.rentedex.comi.http.net.ERROR.SERER_ERROR.code,"服务器错误",e)
                }
            } else {
                // Statuses not matched above keep their own number and reason phrase as the code
                // and message.
                ex = com.rentedex.comi.http.net.ApiException(httpException.code(),httpException.message(),e)
            }

        } else if (e is JsonParseException
            || e is JSONException
            || e is ParseException
            || e is MalformedJsonException
        ) {  //解析错误
            ex = com.rentedex.comi.http.net.ApiException(com.rentedex.comi.http.net.ERROR.PARSE_ERROR, e)
        } else if (e is ConnectException) {  //连接失败
            ex = com.rentedex.comi.http.net.ApiException(com.rentedex.comi.http.net.ERROR.NETWORD_ERROR, e)
        } else if (e is UnknownHostException) {  //未知主机
            ex = com.rentedex.comi.http.net.ApiException(com.rentedex.comi.http.net.ERROR.UNKNOW_HOST, e)
        }  else {
            //未知错误
            if (e.message.isNullOrEmpty()) {
                // An empty or null message gets the UNKNOWN entry; otherwise the throwable's
                // message is kept under code 1000.
                ex = com.rentedex.comi.http.net.ApiException(com.rentedex.comi.http.net.ERROR.UNKNOWN, e)
            } else {
                ex = com.rentedex.comi.http.net.ApiException(1000, e.message?:"", e)
            }
        }
        return ex
    }




}
