/*
 * CryptoEngineImpl.getParameters reports one of these three for the signing key.
 */
package com.jallelor.sdk.core.keys2

/**
 * Where the SDK's signing key lives: in secure hardware, in software, or nowhere (signing is not
 * supported and signatures are empty).
 */
enum class SecurityLevel {
    HARDWARE,
    SOFTWARE,
    UNSUPPORTED,
}
