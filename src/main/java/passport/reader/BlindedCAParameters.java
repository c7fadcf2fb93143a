/*
 * Immutable value that carries chip-authentication data: a key id, a protocol OID, an ephemeral
 * public key and a wrapped command APDU. One constructor takes ready-made objects, as
 * ChipAuthHelper supplies them. The other rebuilds them from encoded bytes, decoding the key as an
 * X509EncodedKeySpec through the Bouncy Castle provider.
 */
package passport.reader;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import passport.apdu.CryptoProvider;
import net.sf.scuba.smartcards.CommandAPDU;

public final class BlindedCAParameters
{
    public static final Logger LOG = Logger.getLogger("nl.galtatia.mrtd");
    public final BigInteger keyId;
    public final String oid;
    public final PublicKey ephemeralPublicKey;
    public final CommandAPDU challenge;

    public BlindedCAParameters(final BigInteger keyId, final String oid, final PublicKey ephemeralPublicKey, final CommandAPDU challenge)
    {
        this.keyId = keyId;
        this.oid = oid;
        this.ephemeralPublicKey = ephemeralPublicKey;
        this.challenge = challenge;
    }

    /**
     * If the key factory is unavailable or the encoding is rejected, the error is logged and
     * ephemeralPublicKey stays null instead of an exception being thrown, so callers must expect a
     * null key. The challenge bytes are parsed as a CommandAPDU whatever the outcome of the key
     * decoding.
     */
    public BlindedCAParameters(final String oid, final BigInteger keyId, final byte[] ephemeralPublicKeyEnc, final byte[] challengeBytes)
    {
        KeyFactory factory = null;
        try
        {
            factory = KeyFactory.getInstance("X.509", CryptoProvider.bouncyCastle);
        }
        catch (NoSuchAlgorithmException nsae)
        {
            LOG.log(Level.SEVERE, "Unable get X.509 deserializer", nsae);
        }
        this.keyId = keyId;
        this.oid = oid;
        PublicKey publicKey = null;
        if (factory != null)
        {
            try
            {
                publicKey = factory.generatePublic(new X509EncodedKeySpec(ephemeralPublicKeyEnc));
            }
            catch (InvalidKeySpecException ikse)
            {
                LOG.log(Level.WARNING, "Unable deserialize ephemeralPublicKey", ikse);
            }
        }
        this.ephemeralPublicKey = publicKey;
        this.challenge = new CommandAPDU(challengeBytes);
    }

    /**
     * Prints the key and the APDU through their own toString, so the output shows whatever those
     * classes choose to expose.
     */
    public final String toString()
    {
        return "BlindedCAParameters [keyId: " + keyId + ", oid: " + oid + ", ephemeralPublicKey: " + ephemeralPublicKey + ", challenge: " + challenge + "]";
    }
}
