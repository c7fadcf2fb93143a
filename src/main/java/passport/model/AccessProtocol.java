/*
 * Shares BAC and BAP with CredentialKind but adds PACE and TA, which name protocols rather than
 * keys.
 */
package passport.model;

/** The access-control protocol that a reading step reports to the read's listener as it starts and ends. */
public enum AccessProtocol {
    UNKNOWN,
    BAC,
    BAP,
    PACE,
    TA
}
