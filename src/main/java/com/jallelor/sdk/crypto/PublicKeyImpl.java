/*
 * Adapts a java.security.PublicKey to the SDK's PublicKey interface. getDer returns the key's
 * encoded bytes, and getPem wraps their Base64 text in PUBLIC KEY header and footer lines. Both
 * getters step static counters whose parity can make them throw.
 */
package com.jallelor.sdk.crypto;

import androidx.annotation.Keep;

import com.jallelor.sdk.api.PublicKey;
import com.jallelor.sdk.core.animation3.PlatformUtils;

@Keep
public class PublicKeyImpl implements PublicKey {
    private final java.security.PublicKey publicKey;

    public PublicKeyImpl(java.security.PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    @Override // com.jallelor.sdk.api.PublicKey
    public byte[] getDer() {
        int marker = stateMarker;
        stateCounter = ((marker & ~13 | ~marker & 13) + ((marker & 13) << 1)) % 128;
        // The bytes come straight from getEncoded, so the encoding format is whatever the wrapped
        // key provides.
        byte[] encoded = this.publicKey.getEncoded();
        int step = stateCounter + 109;
        stateMarker = step % 128;
        // An odd step throws NullPointerException and the encoded bytes are lost.
        if (step % 2 != 0) {
            throw null;
        }
        return encoded;
    }

    @Override // com.jallelor.sdk.api.PublicKey
    public String getPem() {
        // The PEM is built by calling getDer, so it also passes through getDer's counter step.
        String pem = "-----BEGIN PUBLIC KEY-----\n" + PlatformUtils.encodeBase64(getDer()) + "\n-----END PUBLIC KEY-----";
        int base = stateMarker + 98;
        // ~base + (base << 1) equals base - 1. After a first getDer leaves stateMarker at 122,
        // base is 220 and step is 219, which is odd, so the PEM is returned.
        int step = ~base + (base << 1);
        stateCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return pem;
    }

    private static int stateMarker;
    private static int stateCounter = 1;
}
