package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.record.Result

/**
 * One shared stateless instance serves every caller of this handler.
 */
internal object DoneLambda : (Result.IndexedResult) -> Unit {
    override fun invoke(p1: Result.IndexedResult) {
        // Only reads the session's log tag; the result itself is ignored.
        SocketSession.TAG
    }
}
