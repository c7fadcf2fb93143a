/*
 * Drives a two-second countdown in one-second ticks for the capture session. Ticks with a second
 * or less left start the last-second flash, and finishing cancels the host's timer, notifies the
 * host, then emits a completion event.
 */
package com.jallelor.sdk.core.defaults

import android.os.CountDownTimer
import com.jallelor.sdk.core.state.AnimationSpec
import com.jallelor.sdk.core.state.Event2
import kotlinx.coroutines.launch

class CountdownTimer(private val host: CaptureSession2) : CountDownTimer(2000L, 1000L) {

    private fun startCountdownCoroutine() {
        host.countdownTimer?.cancel()
        host.onCountdownFinished()
        // The completion event is emitted from a coroutine launched on the host, after the host's
        // finish callback has run.
        host.launch {
            host.internalEvents.emit(Event2.Step.COUNTDOWN_COMPLETE)
        }
    }

    override fun onFinish() {
        startCountdownCoroutine()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Signal once less than a second remains
        if (millisUntilFinished <= 1000) {
            host.startAnimation(AnimationSpec.ColorFlash.LastSecond)
        }
    }
}
