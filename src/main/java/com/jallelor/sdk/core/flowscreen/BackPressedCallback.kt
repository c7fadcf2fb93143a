package com.jallelor.sdk.core.flowscreen

import androidx.activity.OnBackPressedCallback
import com.jallelor.sdk.core.animation3.ClassNameHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackPressedCallback(private val owner: CameraActivity) :
    OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        val classNameProbe = ClassNameHelper.simpleNameOf(this)
        val state = owner
        owner.launch(Dispatchers.Default) { state.resetState() }
        // Only the first press while enabled reaches the dispatcher. After that the flag stays
        // false, and later presses only reset the session's state.
        if (isEnabled) {
            isEnabled = false
            owner.onBackPressedDispatcher.onBackPressed()
        }
    }
}
