/*
 * Prepares the terminal side of chip authentication. performChipAuthentication makes an ephemeral
 * key pair on the chip public key's own domain parameters and agrees a secret with that chip key.
 * It then derives a secure-messaging wrapper from the secret and wraps a fixed command APDU with
 * it. It returns BlindedCAParameters together with the ephemeral private key. selectChipAuthInfo
 * picks the chip public key info to use: the one matching a chip authentication info's key id, or
 * otherwise the first after sorting with ChipAuthenticationComparator.
 */
package passport.reader;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;

import kotlin.Pair;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import passport.apdu.CryptoProvider;
import net.sf.scuba.smartcards.CommandAPDU;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.protocol.EACCAProtocol;
import org.jmrtd.protocol.SecureMessagingWrapper;

public final class ChipAuthHelper
{
    public static final Logger LOG = Logger.getLogger("nl.galtatia.reader");
    public static final BouncyCastleProvider provider = CryptoProvider.bouncyCastle;

    /**
     * Returns null when the public key info or its key is missing, or when the key agreement
     * fails. It throws IllegalArgumentException for algorithms other than DH and ECDH, and
     * IllegalStateException when the key pair generator cannot be created or initialized.
     */
    public static Pair<BlindedCAParameters, PrivateKey> performChipAuthentication(final ChipAuthenticationPublicKeyInfo chipPublicKeyInfo, final ChipAuthenticationInfo chipAuthInfo)
    {
        // This OID serves only the warning messages below; the protocol OID is worked out
        // separately.
        final String oid = (chipAuthInfo == null) ? null : chipAuthInfo.getObjectIdentifier();
        final Logger logger = LOG;
        if (chipPublicKeyInfo == null)
        {
            // ChipAuthMessage is passed as a Supplier, so the message text is built only when
            // WARNING is actually logged.
            logger.log(Level.WARNING, new ChipAuthMessage(oid, 0));
            return null;
        }
        final PublicKey chipPublicKey = chipPublicKeyInfo.getSubjectPublicKey();
        if (chipPublicKey == null)
        {
            logger.log(Level.WARNING, new ChipAuthMessage(oid, 1));
            return null;
        }
        String agreementAlg = (chipAuthInfo == null) ? null : chipAuthInfo.getObjectIdentifier();
        // Without a chip authentication info, derive the protocol OID from the public key's OID.
        if (agreementAlg == null)
        {
            // Example: a key info with OID ID_PK_ECDH and no chip authentication info gives
            // ID_CA_ECDH_3DES_CBC_CBC. Any other key OID leaves the protocol OID null.
            if (SecurityInfo.ID_PK_ECDH.equals(chipPublicKeyInfo.getObjectIdentifier()))
            {
                agreementAlg = SecurityInfo.ID_CA_ECDH_3DES_CBC_CBC;
            }
            else if (SecurityInfo.ID_PK_DH.equals(chipPublicKeyInfo.getObjectIdentifier()))
            {
                agreementAlg = SecurityInfo.ID_CA_DH_3DES_CBC_CBC;
            }
        }
        final String protocolOID = agreementAlg;
        final String alg = ChipAuthenticationInfo.toKeyAgreementAlgorithm(protocolOID);
        if (!"ECDH".equals(alg) && !"DH".equals(alg))
        {
            throw new IllegalArgumentException("Unsupported agreement algorithm, expected ECDH or DH, found ".concat(alg));
        }
        final BouncyCastleProvider provider = ChipAuthHelper.provider;
        final BigInteger keyId = chipPublicKeyInfo.getKeyId();
        AlgorithmParameterSpec keyParams = null;
        if ("DH".equals(alg))
        {
            // The parameters come from the chip key so the ephemeral key lies in the same group,
            // which key agreement needs. The cast assumes the key type matches alg; a mismatch
            // would throw ClassCastException.
            keyParams = ((DHPublicKey)chipPublicKey).getParams();
        }
        else if ("ECDH".equals(alg))
        {
            keyParams = ((ECPublicKey)chipPublicKey).getParams();
        }
        KeyPairGenerator kpg = null;
        PrivateKey ephemeralPrivateKey = null;
        PublicKey ephemeralPublicKey = null;
        CommandAPDU challengeBytes = null;
        try
        {
            kpg = KeyPairGenerator.getInstance(alg, provider);
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw new IllegalStateException("Cannot create create EC or DH keypair generator", nsae);
        }
        try
        {
            kpg.initialize(keyParams);
        }
        catch (InvalidAlgorithmParameterException iape)
        {
            throw new IllegalStateException("Cannot initialize keypair generator with controlled parameters", iape);
        }
        // A fresh key pair is generated on every call, so each call gives a different shared
        // secret and challenge.
        final KeyPair ephemeralKeyPair = kpg.generateKeyPair();
        ephemeralPrivateKey = ephemeralKeyPair.getPrivate();
        ephemeralPublicKey = ephemeralKeyPair.getPublic();
        final SecureMessagingWrapper km;
        try
        {
            final KeyAgreement agreement = KeyAgreement.getInstance(alg, provider);
            agreement.init(ephemeralPrivateKey);
            agreement.doPhase(chipPublicKey, true);
            final byte[] keyBytes = agreement.generateSecret();
            km = EACCAProtocol.restartSecureMessaging(protocolOID, keyBytes, 256, true);
        }
        catch (GeneralSecurityException gsce)
        {
            final Logger logger2 = LOG;
            final Level warning = Level.WARNING;
            logger2.log(warning, "Exception generating CAParameters: ", gsce);
            return null;
        }
        // Secure messaging is restarted from the new secret before wrapping; the wrapped form, not
        // this plain APDU, is stored as the challenge.
        final CommandAPDU getAuthenticationTokenAPDU = new CommandAPDU(176, 142, 0, 200);
        challengeBytes = km.wrap(getAuthenticationTokenAPDU);
        // The private key goes back beside the parameters because BlindedCAParameters holds only
        // the public values; the caller must keep it for any later use.
        return new Pair<>(new BlindedCAParameters(keyId, protocolOID, ephemeralPublicKey, challengeBytes), ephemeralPrivateKey);
    }

    /**
     * keyId is used only when chipAuthInfo is null, to order the candidates. When chipAuthInfo is
     * given, its own key id decides, and the lookup result may be null.
     */
    public static ChipAuthenticationPublicKeyInfo selectChipAuthInfo(final ChipAuthenticationInfo chipAuthInfo, final ArrayList chipAuthPublicKeyInfos, final int keyId)
    {
        if (chipAuthInfo != null)
        {
            return ComparisonUtils.findChipAuthenticationInfo(chipAuthInfo.getKeyId(), chipAuthPublicKeyInfos);
        }
        final ArrayList list = ComparisonUtils.filterChipAuthenticationInfos(chipAuthPublicKeyInfos);
        if (list.isEmpty())
        {
            return null;
        }
        // Only the first element after sorting is returned, so the comparator's ordering for keyId
        // decides which key info is preferred.
        Collections.sort(list, new ChipAuthenticationComparator(keyId));
        return (ChipAuthenticationPublicKeyInfo) list.get(0);
    }
}
