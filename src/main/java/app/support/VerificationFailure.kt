package app.support

/**
 * Why a token or verification step failed.
 */
interface VerificationFailure
