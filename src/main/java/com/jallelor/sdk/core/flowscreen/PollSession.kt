package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.delay

// Every 300 ms, hands the current frame source to the session's codec until the job stops.
internal suspend fun pollSession(
    host: CameraActivity
) {
    while (true) {
        if (!host.job.isActive) return

        // The first frame reaches the codec only after 300 ms, not immediately.
        delay(300)

        host.sessionHandler.frameCodec
            .process(host.sdkConfig.frameSource())
    }
}
