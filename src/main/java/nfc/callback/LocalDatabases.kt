/*
 * Sets up the bundled device database for sessions that are not a MetadataRetriever, reading the
 * ddata.csv asset with the version string from app resources. It also keeps the session in a Lazy
 * that is already initialized. For a MetadataRetriever session no asset is opened and the database
 * stays null.
 */
package nfc.callback

import android.content.Context
import android.content.res.AssetManager
import java.io.IOException
import nl.galtatia.iddoc.connector.api.MetadataRetriever
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Local database for device info, only available in client-only mode.
 */
internal class LocalDatabases(context: Context, readIDSession: ReadIDSession) {

    val localDatabase: LocalDeviceDB?
    val sessionWrapper: Lazy<ReadIDSession>

    init {
        // Wrap the session that the client provided us with.
        sessionWrapper = lazyOf(readIDSession)

        localDatabase = if (readIDSession !is MetadataRetriever) {
            try {
                val inputStream = context.assets.open("ddata.csv", AssetManager.ACCESS_STREAMING)
                val integritySha = context.getString(
                    context.resources.getIdentifier(
                        "readid_verifier_version",
                        "string",
                        context.packageName
                    )
                )
                LocalDeviceDB(inputStream, integritySha)
            } catch (e: IOException) {
                throw IllegalArgumentException("No database available for device info. For Client-Server: pass a valid ClientServerReadIDSession. For Client-Only: make sure you have added galtatia-mrtd-verifier-android to your dependencies.")
            }
        } else {
            null
        }
    }
}
