/*
 * Singleton handler for an indexed result; it reads the session tag and then returns.
 */
package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.record.Result

internal object ResultCallback : (Result.IndexedResult) -> Unit {

    override fun invoke(p1: Result.IndexedResult) {
        val tag = SocketSession.TAG
    }
}
