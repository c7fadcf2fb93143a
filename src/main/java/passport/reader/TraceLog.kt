package passport.reader

import java.util.logging.Logger

/**
 * Simple logging class that will:
 * - Compact writes
 * - Log events in memory
 * - Optionally write to a logger
 */
object TraceLog {
    /**
     * Clock used for timestamps
     */
    private val clock: () -> Long = CurrentTimeMillis

    /**
     * Logger used to provide log entries to, if [enabled] logging is on
     */
    private val logger = Logger.getLogger("nl.galtatia.nfc.debug")

    /**
     * Log messages
     */
    val entries = ArrayList<CompressedBlock>()

    /**
     * Time at which the last timestamp was taken
     */
    private var lastTimeMillis = 0L

    /**
     * Controls if entries should be printed when they are added
     */
    var enabled = false

    /**
     * Adds a compressed block to the message buffer
     */
    fun append(block: CompressedBlock) {
        // Time from previous message
        val currentTimeMillis = clock()
        // Seeds the clock on the first entry, giving a delta of zero, so no timestamp record
        // precedes the first block.
        if (entries.isEmpty()) {
            // First message, so assume lastTime is now, to write delta of zero
            lastTimeMillis = currentTimeMillis
        }
        // The delta is measured from the last timestamp record, not the last entry, so short gaps
        // add up. With entries at 0, 30 and 60 ms, only the third adds a record, of 60 ms.
        val deltaTime = currentTimeMillis - lastTimeMillis

        // Record the elapsed time once at least 50 ms have passed
        if (deltaTime >= 50L) {
            // The timestamp is written before the block it belongs to.
            entries.add(TimestampRecord(deltaTime.toInt()))
            lastTimeMillis = currentTimeMillis
        }
        entries.add(block)

        if (enabled) {
            // The in-memory entry is kept whether or not logging is enabled.
            logger.info(block.name)
        }
    }

    /**
     * Log [entry] with [value] merging it into one single log record.
     */
    fun logIntEntry(entry: LdsLogMessage, value: Int) = append(IntValueRecord(entry, value))

    fun logFlagEntry(entry: ReadingProgressMessage) = append(SimpleEntryRecord(entry))

    fun logEnumEntry(entry: ReadingEndMessage, arg: ReaderStatus) = append(ArgumentRecord(entry, arg))

    fun logStringEntry(entry: ReadingErrorMessage, arg: String) = append(ArgumentRecord(entry, arg))

    fun logThrowable(entry: ReadingErrorMessage, throwable: Throwable) {
        val messageBuilder = StringBuilder()
        var current: Throwable? = throwable
        // Walks the cause chain and joins the non-null messages with ": ", giving e.g. "read
        // failed: timeout". A cause with no message adds no separator.
        while (current != null) {
            current.message?.let {
                if (messageBuilder.isNotEmpty()) {
                    messageBuilder.append(": ")
                }
                messageBuilder.append(it)
            }
            current = current.cause
        }

        logStringEntry(entry, messageBuilder.toString())
    }
}
