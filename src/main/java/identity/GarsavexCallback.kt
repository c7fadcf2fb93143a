/*
 * Each outcome arrives as a status, a resubmission request or an error.
 */
package identity

/**
 * Hears the outcome of the vendor's document verification.
 */
interface GarsavexCallback {
    fun onStatus(status: GarsavexResponseStatus?)

    fun onResubmissionRequested()

    fun onError(e: Throwable?)
}
