/*
 * A suspending extension on NfcReadViewModel that only calls stopReading with false.
 */
package app.categories

internal suspend fun NfcReadViewModel.reloadCoroutine() {
    stopReading(false)
}
