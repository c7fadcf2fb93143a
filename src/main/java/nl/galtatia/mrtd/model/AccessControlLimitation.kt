/*
 * RemoteLogger reports a constant's name as DocumentMetadata's accessControlSupport string.
 */
package nl.galtatia.mrtd.model

/**
 * An access control protocol that the document's chip can't be read with.
 */
enum class AccessControlLimitation {
    NO_BAC,
    NO_PACE,
    NONE,
    UNKNOWN
}
