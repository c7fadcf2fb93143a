/*
 * Checks the signing and PEM helpers against a P-256 key pair made for each test instance.
 * Signatures from EcdsaSigner.decrypt are checked with the JDK's SHA256withECDSA verifier, and a
 * key of the wrong kind must come out as WrappedException. PemPublicKey must give a three-line PEM
 * whose body decodes back to the key's DER encoding and equals PublicKeyImpl's PEM.
 */
package com.jallelor.sdk.core.keystore

import android.util.Base64
import com.jallelor.sdk.core.keys2.PemPublicKey
import com.jallelor.sdk.core.keys2.WrappedException
import com.jallelor.sdk.crypto.PublicKeyImpl
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EcdsaSignerTest {
    /**
     * JUnit builds a new instance for each test, so every test works with its own key pair.
     */
    private val keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }
        .generateKeyPair()

    /**
     * Verifies with the JDK's own Signature, independent of the code under test.
     */
    private fun verifies(data: ByteArray, signature: ByteArray): Boolean =
        Signature.getInstance("SHA256withECDSA").run {
            initVerify(keyPair.public)
            update(data)
            verify(signature)
        }

    @Test
    fun requestIsSignedWithSha256Ecdsa() {
        val request = "POST /claim/verify".toByteArray()
        val signature = EcdsaSigner().decrypt(keyPair.private, request)
        assertTrue(verifies(request, signature))
        // The same signature over different bytes must fail, which shows it covers the request
        // bytes themselves.
        assertFalse(verifies("POST /claim/other".toByteArray(), signature))
    }

    @Test(expected = WrappedException::class)
    fun signingWithAKeyOfTheWrongKindFailsAsWrappedException() {
        // An RSA private key cannot make an ECDSA signature; the test passes only if the failure
        // escapes as WrappedException.
        val rsa = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        EcdsaSigner().decrypt(rsa.private, byteArrayOf(1, 2, 3))
    }

    @Test
    fun publicKeyPemWrapsTheDerInBase64() {
        val pem = PemPublicKey(keyPair.public).pem
        val lines = pem.split("\n")
        assertEquals("-----BEGIN PUBLIC KEY-----", lines.first())
        assertEquals("-----END PUBLIC KEY-----", lines.last())
        // Three lines after splitting on newline means the base64 body is one unbroken line and
        // nothing follows the END marker, since a trailing newline would add an empty last line.
        assertEquals(3, lines.size)
        assertArrayEquals(keyPair.public.encoded, Base64.decode(lines[1], Base64.DEFAULT))
        assertEquals(pem, PublicKeyImpl(keyPair.public).pem)
    }
}
