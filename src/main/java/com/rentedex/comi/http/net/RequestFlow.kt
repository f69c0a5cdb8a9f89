package com.rentedex.comi.http.net

import com.rentedex.comi.http.bean.BaseResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a Retrofit call off the main thread and returns its data, or null after passing the error
 * code and message to errorCodeHandle. loadingViewControl hears true before and false after.
 */
suspend fun <T> requestFlow(
    errorCodeHandle: ((Int, String) -> Unit)? = null,
    requestCall: suspend () -> BaseResponse<T>,
    loadingViewControl: ((Boolean) -> Unit)? = null,
): T? {
    loadingViewControl?.invoke(true)
    try {
        val response = withContext(Dispatchers.IO) { requestCall() }
        if (response.isFailed()) {
            errorCodeHandle?.invoke(response.code, response.message ?: "")
            return null
        }
        return response.data
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        val ex = ExceptionHandler.handleException(e)
        errorCodeHandle?.invoke(ex.errCode, ex.errMsg)
        return null
    } finally {
        loadingViewControl?.invoke(false)
    }
}
