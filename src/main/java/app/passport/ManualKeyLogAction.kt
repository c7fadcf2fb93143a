/*
 * Function object that, when called with a RemoteLogger, logs whether a manual key was used.
 */
package app.passport

import nl.galtatia.logging.android.RemoteLogger

internal class ManualKeyLogAction(val manualKey: Boolean) : (RemoteLogger) -> Unit {
    override fun invoke(logger: RemoteLogger) {
        logger.logManualKeyUsed(manualKey)
    }
}
