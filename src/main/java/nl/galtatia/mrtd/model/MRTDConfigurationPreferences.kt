/*
 * Holds the extended-length APDU and access-control preferences; both start null, which leaves
 * each choice unset.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class MRTDConfigurationPreferences : Serializable {
    var extendedLengthAPDUPreference: ExtendedLengthAPDUPreference? = null
    var accessControlPreference: AccessControlPreference? = null

    companion object {
        private const val serialVersionUID = 894471L
    }
}
