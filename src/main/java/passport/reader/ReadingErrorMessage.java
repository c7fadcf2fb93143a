/*
 * Log message patterns for failures and notable events while reading a chip, grouped by stage
 * through their name prefixes. Every pattern has exactly one %s placeholder.
 */
package passport.reader;

public enum ReadingErrorMessage {
    /**
     * Primary access control covers the PACE support check, the protocol run, reading and parsing
     * the card access file, PACE-CAM, applet selection, fallback to BAC, and BAC itself.
     */
    PRIMARY_ACCESS_CONTROL_PACE_SUPPORT_FAILED("Failed checking PACE support, probably there is no EF.CardAccess file: %s"),
    PRIMARY_ACCESS_CONTROL_PACE_FAILED("PACE failed: %s"),
    PRIMARY_ACCESS_CONTROL_PACE_FAILED_UNEXPECTEDLY("PACE failed with unexpected exception: %s"),
    PRIMARY_ACCESS_CONTROL_PACE_FAILED_ACCESS_DENIED("PACE failed with access denied exception: %s"),
    PRIMARY_ACCESS_CONTROL_PACE_CANNOT_READ_CARD_ACCESS_FILE("PACE: Unable to read card access file: %s"),
    PRIMARY_ACCESS_CONTROL_PACE_CANNOT_PARSE_CARD_ACCESS_FILE("PACE: Unable to parse card access file: %s"),
    PRIMARY_ACCESS_CONTROL_PACE_CAM_FAILED("Failed to verify PACE-CAM, ignoring for now: %s"),
    PRIMARY_ACCESS_CONTROL_SELECTING_APPLET_FAILED("Could not select applet: %s"),
    PRIMARY_ACCESS_CONTROL_PACE_FALLBACK_TO_BAC_FAILED("PACE failed in fallback to BAC: %s"),
    PRIMARY_ACCESS_CONTROL_CANNOT_READ_COM_WITHOUT_BAC("Attempt to read EF.COM before BAC failed with (expected) exception: %s"),
    PRIMARY_ACCESS_CONTROL_BAC_FAILED_UNEXPECTEDLY("BAC failed with unexpected exception: %s"),
    PRIMARY_ACCESS_CONTROL_BAC_FAILED_ACCESS_DENIED("BAC failed with access denied exception: %s"),
    /**
     * Secondary access control covers chip authentication (EAC-CA) key lookup and protocol errors,
     * then terminal authentication (EAC-TA).
     */
    SECONDARY_ACCESS_CONTROL_EACCA_NO_KEY("Could not get chip authentication public key info corresponding to keyId %s"),
    SECONDARY_ACCESS_CONTROL_EACCA_FAILED("Exception during chip authentication, continuing: %s"),
    SECONDARY_ACCESS_CONTROL_EACTA_FAILED("EAC-TA failed with exception: %s"),
    SECONDARY_ACCESS_CONTROL_EACTA_EXCEPTION("EAC-TA unexpected exception: %s"),
    /**
     * The data group stage covers inspecting, buffering and reading a data group.
     */
    LDS_INSPECTING_FAILED("Exception while inspecting EF.DG: %s"),
    LDS_BUFFERING_FAILED("Unexpected exception during buffering: %s"),
    LDS_READ_DG_FAILED("Unexpected exception reading data group: %s"),
    /**
     * This is the document index (EF.COM) and security object (EF.SOd) stage; the last entry
     * reports that their data group lists differ.
     */
    READ_COM_FAILED("Unexpected exception reading EF.COM: %s"),
    READ_SOD_FAILED("Unexpected exception reading EF.SOd: %s"),
    READ_COM_CANNOT_INTERPRET("Could not interpret EF.COM: %s"),
    READ_SOD_CANNOT_INTERPRET("Could not interpret EF.SOd: %s"),
    READ_COM_SOD_DG_NUMBERS_NOT_EQUAL("Datagroup list reported in document index is different from datagroup list reported in security object: %s"),
    /**
     * The security info stage centres on EF.DG14.
     */
    SEC_INFO_EACCA_HANDLE_DG14_FAILED("Unexpected exception in EAC-CA callback: %s"),
    SEC_INFO_READ_DG14_FAILED("Unexpected exception reading EF.DG14: %s"),
    /**
     * Not every verification entry is a failure: VERIFICATION_AA_WITH_CHALLENGE and
     * VERIFICATION_EACCA_WITH_OID report the challenge or object identifier before a protocol is
     * executed.
     */
    VERIFICATION_FAILED("Unexpected exception during verification: %s"),
    VERIFICATION_AA_WITH_CHALLENGE("Execute AA, challenge: %s"),
    VERIFICATION_AA_FAILED("AA failed with exception: %s"),
    VERIFICATION_EACCA_WITH_OID("Execute EAC-CA, oid: %s"),
    VERIFICATION_EACCA_GET_CHALLENGE_FAILED("EAC-CA has failed, exception in callback: %s"),
    VERIFICATION_EACCA_FAILED("EAC-CA has failed during protocol: %s"),
    UNEXPECTED_EXCEPTION("Unexpected exception: %s"),
    /**
     * Feature detection for AA covers reading its data group, checking its public key algorithm,
     * and the extended length requirement.
     */
    FEATURE_DETECTION_AA_CANNOT_READ_DG("Could not read data-group for AA: %s"),
    FEATURE_DETECTION_AA_PUBLIC_KEY_UNSUPPORTED("Determine AA config: unsupported public key algorithm: %s"),
    FEATURE_DETECTION_AA_EXTENDED_LENGTH_FAILED("AA requires extended length: unexpected security exception: %s");

    public final String message;

    ReadingErrorMessage(String str) {
        this.message = str;
    }
}
