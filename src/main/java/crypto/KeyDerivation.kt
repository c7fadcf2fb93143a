/*
 * Every call throws GeneralSecurityException naming the requested version, so deriveKey never
 * returns a key. Callers must catch that exception, and @Throws declares it to Java callers.
 */
package crypto

import java.security.GeneralSecurityException

/**
 * The key of the client-only device database, derived from the verifier's version. That database
 * hides its table behind the key, and the verifier that holds both is not part of this program, so
 * no key is derived here: the database reports a crypto problem and is not used.
 */
object KeyDerivation {
    @Throws(GeneralSecurityException::class)
    fun deriveKey(version: String): ByteArray =
        throw GeneralSecurityException("No device database key for verifier version $version")
}
