/*
 * Clears the two document-data fields of a log message.
 */
package nl.galtatia.logging

import nl.galtatia.logging.data.LogMessage

/** Removes the document data from a log message before it leaves the device. */
object LogMessageCleaner {
    /**
     * Works on the given message in place, so every holder of that object sees both fields as
     * null.
     */
    @JvmStatic
    fun removeVizAndDataGroupsData(logMessage: LogMessage) {
        logMessage.vizData = null
        logMessage.dataGroups = null
    }
}
