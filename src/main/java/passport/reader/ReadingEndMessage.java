/*
 * Log message patterns marking the end of each reading stage, from primary access control through
 * data groups and verification to the whole document; every pattern has one %s placeholder for the
 * stage's status.
 */
package passport.reader;

public enum ReadingEndMessage {
    PRIMARY_ACCESS_CONTROL_END("End primary access control, status: %s"),
    PRIMARY_ACCESS_CONTROL_PACE_END("End PACE for access control, status: %s"),
    PRIMARY_ACCESS_CONTROL_BAC_END("End BAC for access control, status: %s"),
    SECONDARY_ACCESS_CONTROL_END("End secondary access control, status: %s"),
    SEC_INFO_END("End reading security info, status: %s"),
    READ_COM_SOD_END("End reading COM and SOD, status: %s"),
    FEATURE_DETECTION_END("End feature detection, status: %s"),
    LDS_DG_END("End reading data group, status: %s"),
    VERIFICATION_END("End verification, status: %s"),
    DOCUMENT_END("End reading document, status: %s");

    public final String message;

    ReadingEndMessage(String str) {
        this.message = str;
    }
}
