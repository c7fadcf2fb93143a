/*
 * Wraps three lambdas so the end of a face scan is reported through named methods. Each method
 * only forwards its argument and returns the lambda's Unit.
 */
package scanning

import jallelor.JalleLorError

/**
 * Where a face scan's end reaches the screen that started it: an error, a failure with its reason,
 * or success.
 */
class ScanCallbacks(
    private val errorCallback: (Throwable) -> Unit,
    private val failureCallback: (JalleLorError) -> Unit,
    private val successCallback: () -> Unit,
) {
    fun onError(error: Throwable) = errorCallback(error)

    fun onFailure(reason: JalleLorError) = failureCallback(reason)

    fun onSuccess() = successCallback()
}
