/*
 * Wraps a Kotlin function as a lifecycle Observer, so every onChanged value is passed straight to
 * it. Equality and hash code come from the wrapped function, so an adapter rebuilt around the same
 * function matches one already registered.
 */
package com.rentedex.collie.ui.main

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter: Observer<Any?>, FunctionAdapter {

    private val function: Function1<Any?, Unit>

    constructor(function: Function1<Any?, Unit>) {
        this.function = function
    }

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter can match, not only this class.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

}
