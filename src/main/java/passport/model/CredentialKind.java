/*
 * AccessControlData keeps a list of these per read.
 */
package passport.model;

/** The kind of access key a read was started with. */
public enum CredentialKind {
    NONE,
    UNKNOWN,
    BAC,
    BAP,
    CAN
}
