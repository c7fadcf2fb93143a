package app.passport

import app.config.MrtdConfiguration
import app.dispatch3.MrtdSessionManager

/**
 * Each call builds a new MrtdSessionManager; nothing is cached or shared.
 */
object MrtdServiceFactory : (MrtdConfiguration) -> MrtdSessionManager {
    override fun invoke(mrtdConfiguration: MrtdConfiguration): MrtdSessionManager = MrtdSessionManager(mrtdConfiguration)
}
