/*
 * Exposes one key in two encodings: raw DER bytes and PEM text.
 */
package com.jallelor.sdk.api

/**
 * A public key of the SDK's signing key pair, in its encoded (DER) and PEM forms.
 */
interface PublicKey {
    val der: ByteArray
    val pem: String
}
