/*
 * Singleton function object that builds a new MrtdSessionManager from the given configuration on
 * each call.
 */
package app.passport

import app.dispatch3.MrtdSessionManager
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration as MrtdConfiguration

internal object MrtdServiceFactory : (MrtdConfiguration) -> MrtdSessionManager {
    override fun invoke(mrtdConfiguration: MrtdConfiguration): MrtdSessionManager = MrtdSessionManager(mrtdConfiguration)
}
