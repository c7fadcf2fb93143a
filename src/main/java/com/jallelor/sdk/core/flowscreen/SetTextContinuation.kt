package com.jallelor.sdk.core.flowscreen

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The completion is taken for the callers' sake; the coroutine machinery passes its own to invoke
internal class SetTextContinuation(
    private val outer: CameraActivity,
    private val text: String?,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // Overwrites the title's whole text with the string captured at construction, on whichever
        // thread runs this block.
        outer.titleView.text = text
    }
}
