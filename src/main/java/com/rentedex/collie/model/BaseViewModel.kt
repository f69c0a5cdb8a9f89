/*
 * Gives view models one wrapper for network calls: request launches the call in viewModelScope and
 * routes the outcome to callbacks.
 */
package com.rentedex.collie.model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentedex.comi.http.bean.BaseResponse
import com.rentedex.comi.http.net.ExceptionHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /**
     * Runs block in viewModelScope. A failed code (see BaseResponse.isFailed) or an exception
     * (mapped by ExceptionHandler) goes to onError, data to onSuccess; onComplete runs last.
     */
    fun <T> request(
        block: suspend () -> BaseResponse<T>,
        onError: (Int, String) -> Unit = { code, msg -> Log.e(TAG, "request failed: $code $msg") },
        onComplete: (() -> Unit)? = null,
        onSuccess: (T) -> Unit,
    ) {
        viewModelScope.launch {
            try {
                val response = block()
                // If onSuccess itself throws, the Throwable branch below catches it and the error
                // reaches onError.
                if (response.isFailed()) onError(response.code, response.message)
                else onSuccess(response.data)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope, for example when the view model is
                // cleared, stops the coroutine instead of being reported as an error.
                throw e
            } catch (e: Throwable) {
                val ex = ExceptionHandler.handleException(e)
                onError(ex.errCode, ex.errMsg ?: "")
            } finally {
                // Runs after success, error or cancellation alike.
                onComplete?.invoke()
            }
        }
    }

    companion object {
        private const val TAG = "BaseViewModel"
    }
}
