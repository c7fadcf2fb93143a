package nl.galtatia.analytics

/**
 * The session's access to the analytics endpoint: its token goes out as a bearer header.
 */
class AccessCredentials(val token: String)
