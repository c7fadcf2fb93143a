/*
 * Stateless singleton callback for an indexed result; its only action is reading the session tag.
 */
package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.record.Result

internal object DoneCallback : (Result.IndexedResult) -> Unit {

    override fun invoke(p1: Result.IndexedResult) {
        val tag = SocketSession.TAG
    }
}
