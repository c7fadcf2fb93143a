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
import passport.smartcard.ApduCommand;

/**
 * Chip authentication values: key id, protocol OID, ephemeral public key and a wrapped challenge
 * command.
 */
public final class BlindedCAParameters
{
    public static final Logger LOG = Logger.getLogger("nl.galtatia.mrtd");
    public final BigInteger keyId;
    public final String oid;
    public final PublicKey ephemeralPublicKey;
    public final ApduCommand challenge;

    public BlindedCAParameters(final BigInteger keyId, final String oid, final PublicKey ephemeralPublicKey, final ApduCommand challenge)
    {
        this.keyId = keyId;
        this.oid = oid;
        this.ephemeralPublicKey = ephemeralPublicKey;
        this.challenge = challenge;
    }

    /**
     * Rebuilds the parameters from encoded form. If the X.509 key factory is unavailable or the
     * key bytes are invalid, the failure is logged and ephemeralPublicKey stays null. A malformed
     * challenge throws IllegalArgumentException instead.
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
        this.challenge = apduToCommandAPDU(challengeBytes);
    }

    public final String toString()
    {
        return "BlindedCAParameters [keyId: " + keyId + ", oid: " + oid + ", ephemeralPublicKey: " + ephemeralPublicKey + ", challenge: " + challenge + "]";
    }

    /** Parses a raw command APDU into its body length, data offset and expected response length. */
    private static ApduCommand apduToCommandAPDU(final byte[] apdu)
    {
        final ApduCommand commandAPDU = new ApduCommand();
        // The clone happens before the length checks, so a null array fails here with
        // NullPointerException, and later changes to the caller's array do not reach the command.
        commandAPDU.apdu = apdu.clone();
        if (apdu.length >= 4)
        {
            if (apdu.length != 4)
            {
                // Follows the ISO 7816-4 layouts. Four bytes means a header only. A fifth byte on
                // its own is a short Le, where 0 means 256. A nonzero fifth byte is a short Lc;
                // for example, a 9-byte APDU with Lc 3 has data at offset 5 and a 1-byte Le.
                int b1 = apdu[4] & 0xFF;
                if (apdu.length == 5)
                {
                    commandAPDU.ne = ((b1 == 0) ? 256 : b1);
                }
                else if (b1 != 0)
                {
                    if (apdu.length == b1 + 5)
                    {
                        commandAPDU.nc = b1;
                        commandAPDU.dataOffset = 5;
                    }
                    else
                    {
                        if (apdu.length != b1 + 6)
                        {
                            throw new IllegalArgumentException("Invalid APDU: length=" + apdu.length + ", b1=" + b1);
                        }
                        commandAPDU.nc = b1;
                        commandAPDU.dataOffset = 5;
                        final int b2 = apdu[apdu.length - 1] & 0xFF;
                        commandAPDU.ne = ((b2 == 0) ? 256 : b2);
                    }
                }
                else
                {
                    if (apdu.length < 7)
                    {
                        throw new IllegalArgumentException("Invalid APDU: length=" + apdu.length + ", b1=" + b1);
                    }
                    // A zero fifth byte starts the extended form, with a 2-byte length in bytes 5
                    // and 6. At exactly 7 bytes that length is Le, where 0 means 65536. Otherwise
                    // it is Lc, must be nonzero, and may be followed by a 2-byte Le; for example,
                    // Lc 300 gives 307 or 309 bytes.
                    int b2 = (apdu[5] & 0xFF) << 8 | (apdu[6] & 0xFF);
                    if (apdu.length == 7)
                    {
                        commandAPDU.ne = ((b2 == 0) ? 65536 : b2);
                    }
                    else
                    {
                        if (b2 == 0)
                        {
                            throw new IllegalArgumentException("Invalid APDU: length=" + apdu.length + ", b1=" + b1 + ", b2||b3=" + b2);
                        }
                        if (apdu.length == b2 + 7)
                        {
                            commandAPDU.nc = b2;
                            commandAPDU.dataOffset = 7;
                        }
                        else
                        {
                            if (apdu.length != b2 + 9)
                            {
                                throw new IllegalArgumentException("Invalid APDU: length=" + apdu.length + ", b1=" + b1 + ", b2||b3=" + b2);
                            }
                            commandAPDU.nc = b2;
                            commandAPDU.dataOffset = 7;
                            b2 = ((apdu[apdu.length - 2] & 0xFF) << 8 | (apdu[apdu.length - 1] & 0xFF));
                            commandAPDU.ne = ((b2 == 0) ? 65536 : b2);
                        }
                    }
                }
            }
            return commandAPDU;
        }
        throw new IllegalArgumentException("apdu must be at least 4 bytes long");
    }
}
