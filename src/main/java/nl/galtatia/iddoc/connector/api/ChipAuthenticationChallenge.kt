/*
 * Gives a session's chip authentication OID, optional key id, ephemeral public key bytes and
 * challenge.
 */
package nl.galtatia.iddoc.connector.api

import java.math.BigInteger

/** The server's parameters for the chip authentication (EAC-CA) of a session. */
interface ChipAuthenticationChallenge {
    val oid: String
    val keyId: BigInteger?
    val ephemeralPublicKey: ByteArray
    val challenge: ByteArray
}
