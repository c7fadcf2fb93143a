/*
 * Reads a document through a card service, allowing one read at a time. readDocument picks a chip
 * service from the document type, reuses or creates the file cache, and registers APDU listeners.
 * It then creates a ReadingSession and runs a fixed list of steps against it. finishReading always
 * runs afterwards: it reports the access result, secure channel, stats and cache to the session's
 * card reader, closes the service and clears readingSession. All steps of one read share that
 * session.
 */
package app.helpers

import net.sf.scuba.smartcards.CardService
import net.sf.scuba.smartcards.CardServiceException
import chip.StandardChipService
import chipservice.AlternativeChipService
import passport.apdu.AbstractPassportService
import passport.model.DocumentType
import org.jmrtd.AccessKeySpec
import passport.reader.AccessControlStep
import passport.reader.ActiveAuthVerifier
import passport.reader.ApduResponseCounter
import passport.reader.ApduStatsListener
import passport.reader.CardReader
import passport.reader.CardTransport
import passport.reader.ChipVerifier
import passport.reader.ComSodReader
import passport.reader.ConcurrentReadingTask
import passport.reader.DocumentData
import passport.reader.DocumentTypeSwitchMap
import passport.reader.ErrorLogger
import passport.reader.MrtdDocumentUtil
import passport.reader.NullVerifier
import passport.reader.ParallelVerifier
import passport.reader.ReadConfig
import passport.reader.ReadStats
import passport.reader.ReaderConfig
import passport.reader.ReaderOptions
import passport.reader.ReaderStatus
import passport.reader.ReadingEndMessage
import passport.reader.ReadingErrorMessage
import passport.reader.ReadingProgressMessage
import passport.reader.ReadingSession
import passport.reader.ReadStep
import passport.reader.ResultHolder
import passport.reader.TraceLog
import passport.reader.VerifierFactory
import nl.galtatia.nfcjmrtd.ConcurrentReadingTask as ReadingTaskCallbacks
import java.io.IOException
import java.io.Serializable
import java.security.SecureRandom
import java.util.Objects
import java.util.Random
import java.util.Stack
import java.util.logging.Level

class PassportReader {
    /** The reader role: the read in progress, set by readDocument and cleared by finishReading. */
    @JvmField
    var readingSession: ReadingSession? = null

    /** The reader role: checks what was read (passive, active and chip authentication). */
    @JvmField
    var verifier: CardTransport? = null

    /**
     * Receives warnings from readDocument's catch block and is handed to each ReadingSession; it
     * is not null after construction.
     */
    private var errorLogger: ErrorLogger? = null

    private var random: Random? = null

    /**
     * A single instance per reader, shared by the access control step, the fifth step and
     * ChipVerifier, and reused on every read.
     */
    private var activeAuthVerifier: ActiveAuthVerifier? = null

    /**
     * A null transport becomes a NullVerifier, and a transport that is not already a
     * ParallelVerifier is wrapped in one, so verifier ends up a ParallelVerifier.
     */
    constructor(cardTransport: CardTransport?, errorHandler: ErrorLogger?) {
        // A null error handler is replaced with one that drops every entry (the merged
        // ResultPageHelper's ErrorLogger role, which does nothing).
        this.errorLogger = errorHandler ?: ErrorLogger { _, _ -> }
        // Created once per reader and passed to ChipVerifier on every read.
        this.random = SecureRandom()
        val localLogger = VerifierFactory.logger
        val transport =
            cardTransport ?: NullVerifier()
        val verifier = transport as? ParallelVerifier
            ?: ParallelVerifier(transport)
        this.verifier = verifier
        this.activeAuthVerifier = ActiveAuthVerifier()
    }

    /**
     * Reads a document over [accessKey]: runs each reading step in turn until one leaves the
     * session in a terminal state, then reports the results and closes the service.
     */
    @Throws(IOException::class)
    fun readDocument(
        accessKey: CardService?,
        accessKeySpec: AccessKeySpec?,
        config: ReadConfig?,
        configFlags: ReaderConfig?,
        progressListener: CardReader?,
        accessControlMode: ReaderOptions?,
        fileCache: Serializable?
    ) {
        // Only one read can run at a time. readingSession holds the session and is reset to null
        // only in finishReading.
        if (readingSession != null) {
            throw IllegalStateException("Cannot start a new read while read is in progress")
        }
        if (config == null) {
            throw IllegalArgumentException("Cannot read when config not set")
        }
        // This is a JVM-wide system property, so it stays set for later reads and for other code
        // in the process.
        System.setProperty("org.bouncycastle.asn1.allow_unsafe_integer", "true")
        val logger = MrtdDocumentUtil.LOGGER
        val documentType = config.documentType
        val service: AbstractPassportService =
            try {
                // The lookup table turns the document type's ordinal into a case number: case 1
                // builds StandardChipService, case 2 AlternativeChipService, and any other value
                // throws. These failures happen before readingSession is set and outside the try
                // block, so finishReading is not called for them.
                when (DocumentTypeSwitchMap.`$SwitchMap$passport$model$DocumentType`[documentType.ordinal]) {
                    1 -> StandardChipService(
                        accessKey,
                        config.maxTransceiveLength,
                        config.maxBlockSize
                    )
                    2 -> AlternativeChipService(
                        accessKey,
                        config.maxTransceiveLength,
                        config.maxBlockSize
                    )
                    else -> {
                        throw IllegalArgumentException("Unsupported document type $documentType")
                    }
                }
            } catch (notReadingMrtdVerifier: CardServiceException) {
                logger.log(
                    Level.WARNING,
                    "Cannot create service",
                    notReadingMrtdVerifier
                )
                // The CardServiceException is only logged. Callers get an
                // IllegalArgumentException with no cause attached.
                throw IllegalArgumentException("Cannot create service")
            }
        // A cache is reused only when it is DocumentData whose access key equals accessKeySpec,
        // with two nulls counting as equal; otherwise a fresh DocumentData with an empty map is
        // built.
        val fileCache2 =
            if (fileCache is DocumentData && Objects.equals(accessKeySpec, fileCache.accessKey)) {
                fileCache
            } else {
                DocumentData().apply {
                    cache = HashMap<Any?, Any?>()
                    this.accessKey = accessKeySpec
                }
            }
        val traceLog = TraceLog
        val stack =
            Stack<ReadStats>()
        // The first listener writes into the same stack that the session receives; the second
        // writes into the trace log.
        service.addAPDUListener(
            ApduStatsListener(stack)
        )
        service.addAPDUListener(
            ApduResponseCounter(traceLog)
        )
        val errorLogger = this.errorLogger!!
        readingSession = ReadingSession(
            stack,
            service,
            progressListener,
            traceLog,
            errorLogger,
            fileCache2
        )
        val cardTransport = this.verifier!!
        val verifier = activeAuthVerifier!!
        // Steps run in this order against the one session; the third and fifth steps reuse
        // ConcurrentReadingTask with different arguments.
        val readingSteps: List<ReadStep> = listOf(
            ConcurrentReadingTask(config, accessKeySpec, cardTransport),
            ComSodReader(documentType),
            ConcurrentReadingTask(documentType, config, accessControlMode, 2),
            // The reader hands the step no security infos of its own: it reads the session's.
            AccessControlStep(documentType, config, accessKeySpec, null, verifier),
            ConcurrentReadingTask(documentType, config, verifier, 1),
            ChipVerifier(
                documentType,
                config,
                configFlags,
                cardTransport,
                accessControlMode,
                verifier,
                random!!
            ),
        )
        try {
            val session = readingSession!!
            // finishReading pops these stats to report them for the read.
            session.commandStack.push(ReadStats())
            session.events.logFlagEntry(ReadingProgressMessage.DOCUMENT_START)
            (session.cardReader as ReadingTaskCallbacks).notifyDocumentStart(documentType)
            // The loop stops after the first step that leaves a terminal state, and later steps
            // are skipped; if no step does, all six run.
            for (step in readingSteps) {
                step.execute(session)
                if (session.state.isTerminal) {
                    break
                }
            }
        } catch (ex: Exception) {
            // handleException runs first. If it has not already set FAILED_FATAL, the state is
            // forced to FAILED_FATAL, and the exception is logged to the session events and to
            // errorLogger; otherwise nothing more is logged.
            val session: ReadingSession = readingSession!!
            session.handleException(ex, false)
            val failedFatal = ReaderStatus.FAILED_FATAL
            if (session.state !== failedFatal) {
                failedFatal.code = 1
                session.state = failedFatal
                session.events.logThrowable(ReadingErrorMessage.UNEXPECTED_EXCEPTION, ex)
                errorLogger.log(Level.WARNING, ex)
            }
        } finally {
            // This runs on success and on failure, so every read that reaches the try block is
            // reported and its session released.
            finishReading(documentType)
        }
    }

    /**
     * Needs readingSession set and the ReadStats pushed at the start of the read still on top of
     * commandStack.
     */
    private fun finishReading(process: DocumentType) {
        val session: ReadingSession =
            readingSession!!
        val accessResult = session.accessState.buildAccessResult()
        val secureChannel =
            session.secureChannel.copy()
        val statsBuilder =
            session.commandStack.pop() as ReadStats
        statsBuilder.state = session.state
        val stats = statsBuilder.snapshot()
        // Document data is passed on only once the read has left READING; a read ending
        // FAILED_FATAL passes it, while one still in READING passes null.
        val cache =
            if (stats.state != ReaderStatus.READING) session.documentData else null
        session.events.logEnumEntry(ReadingEndMessage.DOCUMENT_END, session.state)
        // The inner finally closes the service and clears the session even if the callback throws.
        try {
        (session.cardReader as ReadingTaskCallbacks).notifyDocumentFinished(
            process,
            session.fileCache as HashMap<Int, ResultHolder>,
            accessResult,
            secureChannel,
            stats,
            cache
        )
        } finally {
            closeService(session)
            // Clearing readingSession last is what lets the next readDocument call start.
            readingSession = null
        }
    }

    companion object {
        /** Closes the session's service, logging rather than throwing any failure. */
        @JvmStatic
        fun closeService(session: ReadingSession) {
            // Exceptions from close are written to the session events and do not leave this
            // method, so they cannot disrupt finishReading's finally block.
            try {
                session.transceiver.close()
            } catch (throwable: Exception) {
                session.events.logThrowable(
                    ReadingErrorMessage.UNEXPECTED_EXCEPTION,
                    throwable
                )
            }
        }
    }
}
