/*
 * Groups the NFC preferences built from the context with the request-builder factory object.
 */
package app.scan3

import android.content.Context

import app.preferences.NfcPreferences

class NfcReadDependencies(val context: Context) {
    val nfcPreferences: NfcPreferences = NfcPreferences(context)
    val createMRTDReadRequestBuilder = CreateReadRequestBuilder
}
