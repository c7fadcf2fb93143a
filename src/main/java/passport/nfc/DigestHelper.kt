/*
 * Hashes MRZ text with SHA-256 through the BouncyCastle provider, after adding a fixed prefix and
 * encoding the result as UTF-8.
 */
package passport.nfc

import passport.apdu.CryptoProvider

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

import org.bouncycastle.jce.provider.BouncyCastleProvider

import strings.StringUtils

object DigestHelper {

    val PROVIDER: BouncyCastleProvider = CryptoProvider.bouncyCastle

    fun digest(mrzData : String) : ByteArray
    {
        // A new MessageDigest on each call keeps concurrent callers from sharing digest state.
        val digest = MessageDigest.getInstance("SHA-256", PROVIDER)
        return digest.digest(StringUtils.concat("wIFREqUSrEEfmOLlseGBhCgsBqEPjwdk-", mrzData).toByteArray(StandardCharsets.UTF_8))
    }
}
