package com.jallelor.sdk.core.flowscreen

import c.t_2
import com.jallelor.sdk.core.animation3.ClassNameHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackPressedCallback(private val owner: CameraActivity) :
    t_2(true) {

    @Suppress("UNCHECKED_CAST")
    override fun handleOnBackPressed() {
        val classNameProbe = ClassNameHelper.dispatchReference(
            arrayOf<Any?>(this),
            2036902472,
            -2036902472,
            System.currentTimeMillis().toInt(),
        ) as String
        val state = owner
        // ResetEmitter is a compiled suspend lambda, passed on as the coroutine body
        owner.launch(Dispatchers.Default, block = ResetEmitter(state, null) as suspend CoroutineScope.() -> Unit)
        // Only the first press while enabled reaches the dispatcher. After that the flag stays
        // false, and later presses only launch ResetEmitter.
        if (isEnabled) {
            isEnabled = false
            owner.onBackPressedDispatcher.c()
        }
    }
}
