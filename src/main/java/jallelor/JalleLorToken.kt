package jallelor

/**
 * The token that starts a face scan session with the liveness service. A null token means none was
 * handed out.
 */
data class JalleLorToken(val token: String?)
