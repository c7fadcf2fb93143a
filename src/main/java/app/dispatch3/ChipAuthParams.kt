/*
 * Carries the values of a chip authentication challenge through the ChipAuthenticationChallenge
 * interface and adds only a readable toString.
 */
package app.dispatch3

import java.math.BigInteger
import nl.galtatia.iddoc.connector.api.ChipAuthenticationChallenge

/**
 * Holds parameters for a Chip Authentication challenge.
 */
class ChipAuthParams(
    override val oid: String,
    override val keyId: BigInteger?,
    override val ephemeralPublicKey: ByteArray,
    override val challenge: ByteArray
) : ChipAuthenticationChallenge {

    /**
     * The byte arrays print as type and identity hash, not as their contents.
     */
    override fun toString(): String =
        "Params [keyId: $keyId, oid: $oid, ephemeralPublicKey: $ephemeralPublicKey, challenge: $challenge]"
}
