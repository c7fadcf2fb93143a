package passport.apdu;

import card.ChipCardException;
import card.ChipCardService;
import card.ChipFile;
import protocol.ChipAuthenticationResult;
import protocol.SecureMessagingChannel;

import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.PACEResult;

/**
 * Chip protocol operations a passport service must supply. Chip authentication and PACE report
 * failures as ProtocolStepException, which carries the failing step. BAC and file reads throw
 * ChipCardException.
 */
public abstract class AbstractPassportService extends ChipCardService {

    public abstract ChipAuthenticationResult doChipAuthentication(final PublicKey publicKey, final String oid, final String publicKeyOid, final byte[] keyId) throws ProtocolStepException;

    public abstract BACResult doBAC(final AccessKeySpec accessKey) throws ChipCardException;

    public abstract PACEResult doPACE(AccessKeySpec updateKeySpec, String doPACEProtocolOID, AlgorithmParameterSpec cardAccessFileObject) throws ProtocolStepException;

    public abstract ChipFile readFile(short fileId, int length) throws ChipCardException;

    public abstract SecureMessagingChannel getSecureMessaging();

    public abstract void setSecureMessaging(boolean enabled);


    public abstract void close();
}
