package passport.reader;

import static org.junit.Assert.assertThrows;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPublicKeySpec;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.protocol.PACECAMResult;
import org.jmrtd.protocol.PACEGMWithECDHMappingResult;
import org.junit.Test;

import passport.model.Snapshot;

/**
 * PACE-CAM (job 5, the reader's PACE step): the chip's PACE mapping key must be its EF.CardSecurity
 * chip authentication key times the authentication data it sent; a chip whose data don't give it fails.
 */
public class PaceCamCheckTest {

    @Test
    public void mappingKeyMustFollowFromTheCardSecurityKey() throws Exception {
        final KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(new ECGenParameterSpec("secp256r1"));
        final KeyPair chipKey = ec.generateKeyPair();
        final ECPublicKey staticKey = (ECPublicKey) chipKey.getPublic();
        final BigInteger caData = new BigInteger("1234567890abcdef", 16);
        final ECPoint mapped = EC5Util.convertPoint(staticKey.getParams(), staticKey.getW()).multiply(caData).normalize();
        final ECPublicKey mappingKey = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(
                new java.security.spec.ECPoint(mapped.getAffineXCoord().toBigInteger(), mapped.getAffineYCoord().toBigInteger()),
                staticKey.getParams()));
        final KeyPair signer = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        final X500Name name = new X500Name("CN=Document Signer, C=NL");
        final X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(0), new Date(), name, signer.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.getPrivate())));
        final CardSecurityFile cardSecurity = new CardSecurityFile("SHA-256", "SHA256withRSA",
                Collections.<SecurityInfo>singletonList(new ChipAuthenticationPublicKeyInfo(staticKey)),
                signer.getPrivate(), certificate);
        final CardTransport verifier = VerifierFactory.createVerifier(Collections.emptyList(), (level, e) -> { });

        verifier.handleCam(cardSecurity, camResult(mappingKey, caData), new Snapshot());
        assertThrows(GeneralSecurityException.class,
                () -> verifier.handleCam(cardSecurity, camResult(mappingKey, caData.add(BigInteger.ONE)), new Snapshot()));
    }

    private static PACECAMResult camResult(final ECPublicKey mappingKey, final BigInteger caData) {
        final PACEGMWithECDHMappingResult mapping = new PACEGMWithECDHMappingResult(mappingKey.getParams(), new byte[16],
                mappingKey, null, mappingKey.getW(), mappingKey.getParams());
        return new PACECAMResult(null, "ECDH", "AES", "SHA-256", 128, mapping, null, mappingKey, new byte[16],
                caData.toByteArray(), null);
    }
}
