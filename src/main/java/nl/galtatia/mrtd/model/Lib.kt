/*
 * Serializable holder for a configuration, its preferences, a mobile country code and three
 * version strings; both configuration fields start as fresh instances, and the rest start null.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class Lib : Serializable {
    var mrtdConfiguration: MRTDConfiguration? = MRTDConfiguration()

    var mrtdConfigurationPreferences: MRTDConfigurationPreferences? =
        MRTDConfigurationPreferences()

    var mobileCountryCode: String? = null
    var coreVersion: String? = null
    var nfcVersion: String? = null
    var ocrVersion: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
