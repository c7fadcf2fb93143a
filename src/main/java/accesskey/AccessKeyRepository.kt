/*
 * Holds one Credentials instance whose access key is nullable, so readers must handle its absence.
 */
package accesskey

/**
 * Holds the credentials that the capture vendor's server knows the app by: the access key that
 * the ReadID flows send with their session requests.
 */
class AccessKeyRepository(val credentials: Credentials) {
    class Credentials(val accessKey: String?)
}
