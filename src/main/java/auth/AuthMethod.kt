/*
 * Four constants, one for each authentication scheme a request can use.
 */
package auth

/** How a request to the capture vendor's server authenticates. */
enum class AuthMethod {
    READY_TOKEN,
    ACCESS_KEY,
    BASIC,
    OAUTH_TOKEN,
}
