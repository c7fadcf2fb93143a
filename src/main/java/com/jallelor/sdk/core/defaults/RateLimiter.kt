package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.state.Dispatcher

class RateLimiter : Dispatcher {
    
    private var blockedUntil: Long? = null
    /**
     * Counts only grants and is never reset, so after ten every call returns false.
     */
    private var attemptCount = 0
    private var grantedCount = 0
    
    override fun dispatch(frame: FrameSource, value: Int, time: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        // Blocked through the deadline millisecond itself, so the next grant comes more than 1000
        // ms after the last.
        val isBlocked = blockedUntil != null && blockedUntil!! >= currentTime
        
        if (!isBlocked && attemptCount < 10) {
            // Allow: at most 10 times in total, each only after the previous block of one second has passed
            grantedCount++
            attemptCount++
            blockedUntil = currentTime + 1000L
            return true
        } else {
            // Deny
            return false
        }
    }
}
