package passport.apdu;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.PACEResult;
import org.jmrtd.protocol.SecureMessagingWrapper;

/**
 * Chip protocol operations a passport service must supply. Chip authentication and PACE report
 * failures as ProtocolStepException, which carries the failing step. BAC and file reads throw
 * CardServiceException.
 */
public abstract class AbstractPassportService extends CardService {

    public abstract AAResult doChipAuthentication(final PublicKey publicKey, final String oid, final String publicKeyOid, final byte[] keyId) throws ProtocolStepException;

    public abstract BACResult doBAC(final AccessKeySpec accessKey) throws CardServiceException;

    public abstract PACEResult doPACE(AccessKeySpec updateKeySpec, String doPACEProtocolOID, AlgorithmParameterSpec cardAccessFileObject) throws ProtocolStepException;

    public abstract CardFileInputStream readFile(short fileId, int length) throws CardServiceException;

    public abstract SecureMessagingWrapper getSecureMessaging();

    public abstract void setSecureMessaging(boolean enabled);

    public abstract void sendSelectApplet(boolean hasPACESucceeded) throws CardServiceException;

    /** Selects the master file, where PACE runs (its fallback after BAC). */
    public abstract void sendSelectMF() throws CardServiceException;


    public abstract void close();
}
