// Stand-in for RetryHandler of the Xiaomi push server SDK (com.xiaomi.xmpush.server), which no
// registry serves: the policy AbstractClient asks after each attempt whether to try again.
package com.xiaomi.xmpush.server;

public interface RetryHandler {
    /**
     * @param response the last attempt's response, or the one before it when the last one threw
     * @param exception what the last attempt threw, or null
     * @param retryTime attempts made so far (1 after the first)
     * @return true to run the request once more
     */
    boolean retryHandle(AbstractClient.ResponseWrapper response, Exception exception, int retryTime);
}
