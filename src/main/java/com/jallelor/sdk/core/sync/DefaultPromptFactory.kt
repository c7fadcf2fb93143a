/*
 * Each create call constructs a new Session from the token and callback.
 */
package com.jallelor.sdk.core.sync

import com.jallelor.sdk.core.defaults.ClientOptions

class DefaultPromptFactory : SessionFactory {
    override fun create(token: String, callback: ClientOptions.Callback): Channel2 {
        return Session(token, callback)
    }
}
