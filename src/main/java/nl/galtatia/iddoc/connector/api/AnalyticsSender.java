/*
 * RemoteLogger.send passes its LogMessage here when the session implements this interface.
 */
package nl.galtatia.iddoc.connector.api;

import nl.galtatia.logging.data.LogMessage;

/** A session that can post the SDK's analytics log messages to the server. */
public interface AnalyticsSender {
    void sendAnalytics(LogMessage logMessage);
}
