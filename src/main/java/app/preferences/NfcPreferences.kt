/*
 * Opens a single SharedPreferences handle when the object is constructed and exposes it.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's default preferences file, where the reader's internal settings (AA, EAC/CA, IsoDep
 * timeout, extended-length block size) are read. It is the preferences role (kind 24) of the merged
 * app.crashlytics.ServiceWrapper.
 */
class NfcPreferences(context: Context) {
    /**
     * Mode 0 is Context.MODE_PRIVATE, and the name matches the file that
     * PreferenceManager.getDefaultSharedPreferences opens.
     */
    val sharedPreferences: SharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", 0)
}
