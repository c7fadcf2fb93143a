/*
 * Stand-in for the NFC chip of an electronic passport (a device that can't be had here). It is a
 * scuba CardService that answers the reader's APDU commands the way an ICAO 9303 chip does: the
 * eMRTD applet is selected, Basic Access Control runs for real (GET CHALLENGE, EXTERNAL
 * AUTHENTICATE, 3DES keys derived from the MRZ), and after it every command must come wrapped in
 * secure messaging (encrypted data, retail MAC, send sequence counter). READ BINARY serves the
 * files that a test or run issues with issue(): EF.COM, EF.DG1 holding the MRZ, EF.DG2 with a given face, EF.DG11 with the
 * holder's name, EF.DG15 with the public key of the chip's active authentication key (INTERNAL
 * AUTHENTICATE signs the reader's challenge with it), and an EF.SOD that
 * a document signer made up for this document signs over their hashes; the signer's certificate is
 * issued by a CSCA made up with it. removeTag() takes the chip
 * out of the field.
 */
package chip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.sf.scuba.data.Gender;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jmrtd.Util;
import org.jmrtd.lds.LDSFile;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

public final class EmulatedPassportChip extends CardService {

    public static final short EF_COM = 0x011E;
    public static final short EF_DG1 = 0x0101;
    public static final short EF_DG2 = 0x0102;
    public static final short EF_DG11 = 0x010B;
    public static final short EF_DG15 = 0x010F;
    public static final short EF_SOD = 0x011D;

    private static final byte[] MRTD_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};
    private static final int SW_OK = 0x9000;
    private static final int SW_AUTH_FAILED = 0x6300;
    private static final int SW_SECURITY_NOT_SATISFIED = 0x6982;
    private static final int SW_SM_OBJECTS_INCORRECT = 0x6988;
    private static final int SW_FILE_NOT_FOUND = 0x6A82;
    private static final int SW_WRONG_OFFSET = 0x6B00;
    private static final int SW_INS_NOT_SUPPORTED = 0x6D00;

    private final Map<Short, byte[]> files = new HashMap<>();
    private PrivateKey activeAuthenticationKey;
    private final byte[] kEnc;
    private final byte[] kMac;
    private final SecureRandom random = new SecureRandom();
    private boolean open;
    private boolean inField = true;
    private boolean appletSelected;
    private byte[] rndIcc;
    private byte[] ksEnc;
    private byte[] ksMac;
    private long ssc;
    private short selectedFile = -1;

    /** The document signer's certificate that signed the SOD. */
    public X509Certificate documentSigner;

    /** The issuing country's CSCA certificate that signed the document signer's certificate. */
    public X509Certificate countrySigningCA;

    /**
     * A chip whose BAC keys come from the MRZ's document number, date of birth and date of expiry.
     */
    public EmulatedPassportChip(final MRZInfo mrz) throws GeneralSecurityException {
        final byte[] seed = Util.computeKeySeed(mrz.getDocumentNumber(), mrz.getDateOfBirth(),
                mrz.getDateOfExpiry(), "SHA-1", true);
        kEnc = deriveKey(seed, 1);
        kMac = deriveKey(seed, 2);
    }

    /**
     * Writes the document's files: EF.COM and EF.DG1 from the MRZ, EF.DG11, EF.DG15 with a new
     * active authentication key, and an EF.SOD over their
     * SHA-256 hashes, signed with SHA256withRSA by a new document signer whose certificate a new
     * CSCA issues.
     */
    public static EmulatedPassportChip issue(final MRZInfo mrz) throws Exception {
        return issue(mrz, null);
    }

    /** As issue(mrz); a face (a JPEG image) also goes in EF.DG2, listed in EF.COM and hashed in the SOD. */
    public static EmulatedPassportChip issue(final MRZInfo mrz, final byte[] faceJpeg) throws Exception {
        final EmulatedPassportChip chip = new EmulatedPassportChip(mrz);
        final byte[] dg1 = new DG1File(mrz).getEncoded();
        chip.files.put(EF_DG1, dg1);
        final byte[] dg11 = new DG11File(mrz.getPrimaryIdentifier() + "<<" + mrz.getSecondaryIdentifier(),
                null, mrz.getPersonalNumber(), (String) null, null, null, null, null, null, null, null, null, null).getEncoded();
        chip.files.put(EF_DG11, dg11);
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        final KeyPair activeAuthentication = generator.generateKeyPair();
        chip.activeAuthenticationKey = activeAuthentication.getPrivate();
        final byte[] dg15 = new DG15File(activeAuthentication.getPublic()).getEncoded();
        chip.files.put(EF_DG15, dg15);
        // EF.COM lists no DG14, and no EF.CardAccess is written, so a reader finds no chip
        // authentication key or PACE parameters here, where a chip that supports those protocols
        // publishes them in those files.
        final int[] tags = faceJpeg == null ? new int[]{LDSFile.EF_DG1_TAG, LDSFile.EF_DG11_TAG, LDSFile.EF_DG15_TAG}
                : new int[]{LDSFile.EF_DG1_TAG, LDSFile.EF_DG2_TAG, LDSFile.EF_DG11_TAG, LDSFile.EF_DG15_TAG};
        chip.files.put(EF_COM, new COMFile("1.7", "4.0.0", tags).getEncoded());
        final Map<Integer, byte[]> hashes = new TreeMap<>();
        if (faceJpeg != null) {
            final byte[] dg2 = new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(new FaceImageInfo(
                    Gender.UNSPECIFIED, FaceImageInfo.EyeColor.UNSPECIFIED, 0, FaceImageInfo.HAIR_COLOR_UNSPECIFIED, 0,
                    new int[3], new int[3], FaceImageInfo.FACE_IMAGE_TYPE_FULL_FRONTAL, 0, 0, 0, 0, new FaceImageInfo.FeaturePoint[0],
                    0, 0, new ByteArrayInputStream(faceJpeg), faceJpeg.length, FaceImageInfo.IMAGE_DATA_TYPE_JPEG))))).getEncoded();
            chip.files.put(EF_DG2, dg2);
            hashes.put(2, MessageDigest.getInstance("SHA-256").digest(dg2));
        }
        hashes.put(1, MessageDigest.getInstance("SHA-256").digest(dg1));
        hashes.put(11, MessageDigest.getInstance("SHA-256").digest(dg11));
        hashes.put(15, MessageDigest.getInstance("SHA-256").digest(dg15));
        generator.initialize(2048);
        final KeyPair csca = generator.generateKeyPair();
        final KeyPair signer = generator.generateKeyPair();
        final String country = mrz.getIssuingState().replace("<", "");
        final X500Name cscaName = new X500Name("CN=CSCA, C=" + country);
        final Date now = new Date();
        final Date from = new Date(now.getTime() - 86_400_000L);
        final Date to = new Date(now.getTime() + 86_400_000L * 365);
        chip.countrySigningCA = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                cscaName, BigInteger.ONE, from, to, cscaName, csca.getPublic())
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(0))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(csca.getPrivate())));
        chip.documentSigner = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                cscaName, BigInteger.TWO, from, to, new X500Name("CN=Document Signer, C=" + country), signer.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(csca.getPrivate())));
        chip.files.put(EF_SOD, new SODFile("SHA-256", "SHA256withRSA", hashes, signer.getPrivate(),
                chip.documentSigner).getEncoded());
        return chip;
    }

    /** The bytes of a file, to read or to replace. */
    public Map<Short, byte[]> files() {
        return files;
    }

    /** Takes the chip out of the reader's field: every later command fails. */
    public void removeTag() {
        inField = false;
    }

    @Override
    public void open() throws CardServiceException {
        if (!inField) {
            throw new CardServiceException("Tag was lost");
        }
        open = true;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public byte[] getATR() {
        return new byte[]{0x3B, (byte) 0x80, (byte) 0x80, 0x01, 0x01};
    }

    @Override
    public void close() {
        open = false;
        ksEnc = null;
        appletSelected = false;
    }

    @Override
    public boolean isConnectionLost(final Exception e) {
        return !inField;
    }

    @Override
    public ResponseAPDU transmit(final CommandAPDU command) throws CardServiceException {
        if (!inField) {
            throw new CardServiceException("Tag was lost");
        }
        try {
            if ((command.getCLA() & 0x0C) == 0x0C) {
                return transmitSecure(command);
            }
            // A plain command after BAC ends the secure session, as a real chip does.
            ksEnc = null;
            return new ResponseAPDU(process(command.getINS(), command.getP1(), command.getP2(),
                    command.getData(), command.getNe(), false));
        } catch (GeneralSecurityException e) {
            throw new CardServiceException("Chip crypto failed", e);
        }
    }

    private ResponseAPDU transmitSecure(final CommandAPDU command) throws GeneralSecurityException {
        if (ksEnc == null) {
            return new ResponseAPDU(status(SW_SECURITY_NOT_SATISFIED));
        }
        ssc++;
        final byte[] body = command.getData();
        byte[] data = new byte[0];
        int ne = 0;
        byte[] mac = null;
        final ByteArrayOutputStream macInput = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            final int tag = body[i] & 0xFF;
            int length = body[i + 1] & 0xFF;
            int start = i + 2;
            if (length == 0x81) {
                length = body[i + 2] & 0xFF;
                start = i + 3;
            } else if (length == 0x82) {
                length = ((body[i + 2] & 0xFF) << 8) | (body[i + 3] & 0xFF);
                start = i + 4;
            }
            final byte[] value = Arrays.copyOfRange(body, start, start + length);
            if (tag == 0x87) {
                data = unpad(des(Cipher.DECRYPT_MODE, ksEnc, Arrays.copyOfRange(value, 1, value.length)));
            } else if (tag == 0x97) {
                // Every all-zero Le, of one byte or two, becomes 256 here, while ISO 7816-4 reads
                // a two-byte zero Le as 65536, so an extended-length read that asks for that much
                // gets at most 256 bytes from this chip.
                ne = value.length == 0 ? 0 : new BigInteger(1, value).intValue();
                if (ne == 0) {
                    ne = 256;
                }
            } else if (tag == 0x8E) {
                mac = value;
            }
            if (tag != 0x8E) {
                macInput.write(body, i, start + length - i);
            }
            i = start + length;
        }
        final byte[] header = pad(new byte[]{(byte) command.getCLA(), (byte) command.getINS(),
                (byte) command.getP1(), (byte) command.getP2()});
        final byte[] expectedMac = mac(ksMac, pad(concat(sscBytes(), header, macInput.toByteArray())));
        if (mac == null || !Arrays.equals(mac, expectedMac)) {
            ksEnc = null;
            return new ResponseAPDU(status(SW_SM_OBJECTS_INCORRECT));
        }
        final byte[] plain = process(command.getINS(), command.getP1(), command.getP2(), data, ne, true);
        ssc++;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] responseData = Arrays.copyOf(plain, plain.length - 2);
        if (responseData.length > 0) {
            final byte[] encrypted = concat(new byte[]{0x01}, des(Cipher.ENCRYPT_MODE, ksEnc, pad(responseData)));
            writeTlv(out, 0x87, encrypted);
        }
        writeTlv(out, 0x99, Arrays.copyOfRange(plain, plain.length - 2, plain.length));
        final byte[] protectedData = out.toByteArray();
        writeTlv(out, 0x8E, mac(ksMac, pad(concat(sscBytes(), protectedData))));
        return new ResponseAPDU(concat(out.toByteArray(), status(SW_OK)));
    }

    private byte[] process(final int ins, final int p1, final int p2, final byte[] data, final int ne,
                           final boolean secure) throws GeneralSecurityException {
        // Only SELECT, GET CHALLENGE, EXTERNAL AUTHENTICATE, INTERNAL AUTHENTICATE and READ BINARY
        // are served. Any other instruction, such as the MSE SET and GENERAL AUTHENTICATE commands
        // of PACE or chip authentication, gets 6D00, where a chip that supports those protocols
        // answers them.
        switch (ins) {
            case 0xA4:
                return select(p1, data, secure);
            case 0x84:
                rndIcc = new byte[8];
                random.nextBytes(rndIcc);
                return concat(rndIcc, status(SW_OK));
            case 0x82:
                return externalAuthenticate(data);
            case 0x88:
                return secure ? internalAuthenticate(data) : status(SW_SECURITY_NOT_SATISFIED);
            case 0xB0:
                if (!secure) {
                    return status(SW_SECURITY_NOT_SATISFIED);
                }
                return readBinary(p1, p2, ne);
            default:
                return status(SW_INS_NOT_SUPPORTED);
        }
    }

    private byte[] select(final int p1, final byte[] data, final boolean secure) {
        if (p1 == 0x04) {
            appletSelected = Arrays.equals(data, MRTD_AID);
            return status(appletSelected ? SW_OK : SW_FILE_NOT_FOUND);
        }
        if (!appletSelected || data.length != 2) {
            return status(SW_FILE_NOT_FOUND);
        }
        if (!secure) {
            return status(SW_SECURITY_NOT_SATISFIED);
        }
        final short fid = (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
        if (!files.containsKey(fid)) {
            return status(SW_FILE_NOT_FOUND);
        }
        selectedFile = fid;
        return status(SW_OK);
    }

    private byte[] readBinary(final int p1, final int p2, final int ne) {
        final int offset;
        if ((p1 & 0x80) != 0) {
            final int sfi = p1 & 0x1F;
            selectedFile = sfi == 0x1E ? EF_COM : sfi == 0x1D ? EF_SOD : (short) (0x0100 | sfi);
            offset = p2;
        } else {
            offset = (p1 << 8) | p2;
        }
        final byte[] file = files.get(selectedFile);
        if (file == null) {
            return status(SW_FILE_NOT_FOUND);
        }
        if (offset >= file.length) {
            // Offset outside the file, as a chip answers a read past the end of a cut-short file
            return status(SW_WRONG_OFFSET);
        }
        final int end = Math.min(file.length, offset + ne);
        return concat(Arrays.copyOfRange(file, Math.min(offset, end), end), status(SW_OK));
    }

    /**
     * Active authentication: signs a random nonce M1 followed by the reader's challenge M2 with the
     * DG15 key, ISO 9796-2 scheme 1 with SHA-1 and partial message recovery (M1 is recoverable).
     */
    private byte[] internalAuthenticate(final byte[] challenge) {
        try {
            final ISO9796d2Signer signer = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest(), true);
            signer.init(true, PrivateKeyFactory.createKey(activeAuthenticationKey.getEncoded()));
            final byte[] nonce = new byte[128 - 22];
            random.nextBytes(nonce);
            signer.update(nonce, 0, nonce.length);
            signer.update(challenge, 0, challenge.length);
            return concat(signer.generateSignature(), status(SW_OK));
        } catch (Exception e) {
            return status(0x6F00);
        }
    }

    private byte[] externalAuthenticate(final byte[] data) throws GeneralSecurityException {
        if (rndIcc == null || data.length != 40) {
            return status(SW_SECURITY_NOT_SATISFIED);
        }
        final byte[] eIfd = Arrays.copyOf(data, 32);
        if (!Arrays.equals(mac(kMac, pad(eIfd)), Arrays.copyOfRange(data, 32, 40))) {
            rndIcc = null;
            return status(SW_AUTH_FAILED);
        }
        final byte[] s = des(Cipher.DECRYPT_MODE, kEnc, eIfd);
        final byte[] rndIfd = Arrays.copyOf(s, 8);
        if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndIcc)) {
            rndIcc = null;
            return status(SW_AUTH_FAILED);
        }
        final byte[] kIfd = Arrays.copyOfRange(s, 16, 32);
        final byte[] kIcc = new byte[16];
        random.nextBytes(kIcc);
        final byte[] eIcc = des(Cipher.ENCRYPT_MODE, kEnc, concat(rndIcc, rndIfd, kIcc));
        final byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (kIfd[i] ^ kIcc[i]);
        }
        ksEnc = deriveKey(seed, 1);
        ksMac = deriveKey(seed, 2);
        ssc = new BigInteger(1, concat(Arrays.copyOfRange(rndIcc, 4, 8), Arrays.copyOfRange(rndIfd, 4, 8))).longValue();
        rndIcc = null;
        return concat(eIcc, mac(kMac, pad(eIcc)), status(SW_OK));
    }

    private static byte[] deriveKey(final byte[] seed, final int counter) throws GeneralSecurityException {
        final byte[] hash = MessageDigest.getInstance("SHA-1").digest(concat(seed, new byte[]{0, 0, 0, (byte) counter}));
        return Arrays.copyOf(hash, 16);
    }

    private static byte[] des(final int mode, final byte[] key, final byte[] input) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(concat(key, Arrays.copyOf(key, 8)), "DESede"), new IvParameterSpec(new byte[8]));
        return cipher.doFinal(input);
    }

    private static byte[] mac(final byte[] key, final byte[] paddedInput) {
        final ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine());
        mac.init(new KeyParameter(key));
        mac.update(paddedInput, 0, paddedInput.length);
        final byte[] out = new byte[8];
        mac.doFinal(out, 0);
        return out;
    }

    private byte[] sscBytes() {
        return new byte[]{(byte) (ssc >>> 56), (byte) (ssc >>> 48), (byte) (ssc >>> 40), (byte) (ssc >>> 32),
                (byte) (ssc >>> 24), (byte) (ssc >>> 16), (byte) (ssc >>> 8), (byte) ssc};
    }

    private static byte[] pad(final byte[] input) {
        final byte[] out = Arrays.copyOf(input, (input.length / 8 + 1) * 8);
        out[input.length] = (byte) 0x80;
        return out;
    }

    private static byte[] unpad(final byte[] input) {
        int end = input.length - 1;
        while (end > 0 && input[end] == 0) {
            end--;
        }
        return Arrays.copyOf(input, end);
    }

    private static void writeTlv(final ByteArrayOutputStream out, final int tag, final byte[] value) {
        out.write(tag);
        if (value.length > 0xFF) {
            out.write(0x82);
            out.write(value.length >> 8);
            out.write(value.length);
        } else if (value.length > 0x7F) {
            out.write(0x81);
            out.write(value.length);
        } else {
            out.write(value.length);
        }
        out.write(value, 0, value.length);
    }

    private static byte[] status(final int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] concat(final byte[]... parts) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (final byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
