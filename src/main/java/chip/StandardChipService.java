/*
 * Adapts jmrtd's PassportService to AbstractPassportService, so chip-reading code drives a
 * passport through one interface. Nearly every call is forwarded to the single service built in
 * the constructor. Authentication failures are rewrapped as ProtocolStepException, while file,
 * select and transmit errors pass through as CardServiceException. sendSelectApplet takes whether
 * PACE succeeded, so PACE, when used, runs before the applet is selected.
 */
package chip;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;

import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.PassportService;
import org.jmrtd.Util;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.PACEResult;
import org.jmrtd.protocol.SecureMessagingWrapper;

import passport.apdu.AbstractPassportService;
import passport.apdu.ProtocolStepException;

/**
 * The passport service of an ICAO travel document: jmrtd's PassportService over the card
 * connection (the tag's IsoDep, or any scuba CardService). BAC keys come from the access key's
 * seed.
 */
public class StandardChipService extends AbstractPassportService {

    public final CardService card;
    public final PassportService service;

    public StandardChipService(final CardService card, final int maxTransceiveLength, final int maxBlockSize) {
        this.card = card;
        // The last two arguments, in jmrtd's order, leave short file identifiers off and MAC
        // checking of responses on.
        this.service = new PassportService(card, maxTransceiveLength, maxBlockSize, false, true);
    }

    @Override
    public AAResult doChipAuthentication(final PublicKey publicKey, final String digestAlgorithm,
                                         final String signatureAlgorithm, final byte[] challenge) throws ProtocolStepException {
        try {
            // The call is jmrtd's Active Authentication (doAA) with the given key, algorithms and
            // challenge.
            return service.doAA(publicKey, digestAlgorithm, signatureAlgorithm, challenge);
        } catch (CardServiceException e) {
            // Card errors become ProtocolStepException with code 1, the same code PACE failures
            // get; the card exception is kept as the cause.
            throw new ProtocolStepException(1, e, "Active authentication failed");
        }
    }

    @Override
    public BACResult doBAC(final AccessKeySpec accessKey) throws CardServiceException {
        // The access key's seed yields two keys, one for encryption (ENC_MODE) and one for MACs
        // (MAC_MODE); BAC needs both.
        final byte[] seed = accessKey.getKey();
        try {
            return service.doBAC(Util.deriveKey(seed, Util.ENC_MODE), Util.deriveKey(seed, Util.MAC_MODE));
        } catch (GeneralSecurityException e) {
            // A key-derivation failure is reported as CardServiceException, the one checked type
            // this method declares.
            throw new CardServiceException("BAC key derivation failed", e);
        }
    }

    @Override
    public PACEResult doPACE(final AccessKeySpec accessKey, final String oid, final AlgorithmParameterSpec params) throws ProtocolStepException {
        try {
            return service.doPACE(accessKey, oid, params, null);
        } catch (CardServiceException e) {
            throw new ProtocolStepException(1, e, "PACE failed");
        }
    }

    @Override
    public CardFileInputStream readFile(final short fileId, final int blockSize) throws CardServiceException {
        // The returned stream reads the file in blockSize chunks through the service, under
        // whatever secure messaging is active.
        return service.getInputStream(fileId, blockSize);
    }

    @Override
    public SecureMessagingWrapper getSecureMessaging() {
        return service.getWrapper();
    }

    /** jmrtd's service keeps its own wrapper from BAC or PACE on; nothing here switches it. */
    @Override
    public void setSecureMessaging(final boolean enabled) {
    }

    @Override
    public void sendSelectApplet(final boolean hasPACESucceeded) throws CardServiceException {
        service.sendSelectApplet(hasPACESucceeded);
    }

    @Override
    public void sendSelectMF() throws CardServiceException {
        service.sendSelectMF();
    }

    @Override
    public void open() throws CardServiceException {
        service.open();
    }

    @Override
    public boolean isOpen() {
        return service.isOpen();
    }

    @Override
    public ResponseAPDU transmit(final CommandAPDU command) throws CardServiceException {
        return service.transmit(command);
    }

    @Override
    public byte[] getATR() throws CardServiceException {
        return service.getATR();
    }

    @Override
    public boolean isConnectionLost(final Exception e) {
        // Asks the raw card connection, not the passport service, whether the exception means the
        // link was lost.
        return card.isConnectionLost(e);
    }

    @Override
    public void addAPDUListener(final APDUListener listener) {
        service.addAPDUListener(listener);
    }

    @Override
    public void close() {
        service.close();
    }
}
