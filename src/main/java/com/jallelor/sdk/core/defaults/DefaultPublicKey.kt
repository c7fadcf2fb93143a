/*
 * Implements PublicKey with an empty PEM string and an empty DER array.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.PublicKey

class DefaultPublicKey : PublicKey {
    override val pem: String
        get() = ""
    
    override val der: ByteArray
        get() = ByteArray(0)
}
