package com.jallelor.sdk.core.defaults

// Resumes the owner's dispatch after a suspension, keeping the last result.
class SuspendResume(
    private val owner: SessionStateFilterCollector,
) {
    private var pendingValue: Any? = null

    suspend fun invokeSuspend(value: Any?): Any? {
        // Dispatch always receives null; the resumed value stays only in pendingValue.
        pendingValue = value
        return owner.dispatch(null)
    }
}
