/*
 * Builds new session state on every call: a CameraSession stamped with Clock.now() at the moment
 * of the call, a SensorRegistry sized from the config, and an empty ListCache.
 */
package com.jallelor.sdk.core.session2

import com.jallelor.sdk.core.cache.CacheModels
import com.jallelor.sdk.core.cache.CameraSession
import com.jallelor.sdk.core.cache.ListCache
import com.jallelor.sdk.core.cache.ScanConfig
import com.jallelor.sdk.core.cache.SensorRegistry
import com.jallelor.sdk.core.timing.Clock

/**
 * Starts a motion capture now: its sensor readings, at most one per sensor every
 * [READING_INTERVAL_MS], are kept for one hand-on period of the [ScanConfig].
 */
internal class SessionFactory : SessionProvider {
    /**
     * SensorRegistry's first argument uses integer division plus one, so a dispatch() of 1005
     * gives 100 + 1 = 101.
     */
    override fun provide(scanConfig: ScanConfig): CacheModels = CameraSession(
        Clock.now(),
        SensorRegistry(scanConfig.dispatch() / READING_INTERVAL_MS + 1, READING_INTERVAL_MS),
        ListCache()
    )

    private companion object {
        const val READING_INTERVAL_MS = 10
    }
}
