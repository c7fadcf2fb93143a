/*
 * Runs one step of a chip-reading session, in one of three modes chosen at construction: access
 * control (mode 0), reading the LDS data groups (mode 1), or reading the DG14 security infos (any
 * other mode). Access control first looks up a PACE info in EF.CardAccess and tries PACE when
 * paceFirst is set. It then selects the applet and runs BAC or a PACE fallback, recording outcomes
 * in the session's AccessState and reporting each attempt to the card reader callbacks. The
 * security-info mode sets session.readGroups and fills securityInfos and the file cache, and the
 * LDS mode consumes these through readDataGroups. Each attempt pushes a ReadStats on
 * session.commandStack and pops it in a finally block that reports the snapshot.
 */
package passport.reader

import android.util.Log
import lds.ComFile
import app.util.StringUtils
import app.helpers.DataGroupReader
import holders.PaceSupport
import java.io.ByteArrayInputStream
import net.sf.scuba.smartcards.CardFileInputStream
import net.sf.scuba.smartcards.CardServiceException
import java.io.IOException
import java.io.Serializable
import java.util.Collections
import java.util.TreeMap
import java.util.logging.Level
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.nfcjmrtd.ConcurrentReadingTask as ReadingTaskCallbacks
import org.jmrtd.AccessKeySpec
import org.jmrtd.lds.CardAccessFile
import org.jmrtd.lds.CardSecurityFile
import org.jmrtd.lds.PACEInfo
import org.jmrtd.lds.LDSFile
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG14File
import passport.apdu.BACKeySpec
import passport.apdu.CanAccessKeySpec
import passport.edl.EdlAccessKeySpec
import passport.apdu.ProtocolStepException
import org.jmrtd.protocol.PACECAMResult
import org.jmrtd.protocol.PACEResult
import passport.model.AccessProtocol
import passport.model.DocumentType as LdsDocumentType
import passport.model.Snapshot
import app.navigation.args.CommonUtils
import app.allavo.status.toAccessControlStatus
import app.allavo.status.toVerificationStatus

/**
 * Reading step of a document session. Depending on [mode] it performs access control
 * (PACE and/or BAC, mode 0), reads the data groups of the LDS (mode 1), or reads the
 * security infos from DG14 (any other mode).
 */
class ConcurrentReadingTask : ReadStep {
    /**
     * Selects the branch of execute: 0 runs access control, 1 reads the data groups, and any other
     * value reads the security infos. The second constructor always sets 0.
     */
    @JvmField
    val mode: Int

    /**
     * Supplies the flags and limits read by execute and its helpers: the PACE preferences,
     * paceFirst, bacEnabled, fallbackEnabled, bacByDefault, maxBlockSize, progressiveReadLimit and
     * allowedFids.
     */
    @JvmField
    val config: ReadConfig

    /** The access key (mode 0) or the document type (other modes). */
    @JvmField
    val parameter: Serializable?

    @JvmField
    val delegate: Any?

    constructor(documentType: LdsDocumentType, config: ReadConfig, delegate: Any?, mode: Int) {
        // Any mode can be passed here. Mode 0 casts parameter to AccessKeySpec, so this
        // constructor only fits modes 1 and above, where parameter must be an LdsDocumentType.
        // Only the security-info mode uses delegate: it casts it to ReaderOptions, and it may be
        // null.
        this.mode = mode
        this.parameter = documentType
        this.config = config
        this.delegate = delegate
    }

    /**
     * Builds the access-control step. The key becomes parameter, and the transport becomes
     * delegate, which mode 0 casts to CardTransport when a PACE result uses CAM mapping.
     */
    constructor(config: ReadConfig, key: AccessKeySpec?, transport: CardTransport) {
        this.mode = 0
        this.config = config
        this.parameter = key
        this.delegate = transport
    }

    /**
     * Dispatches on mode and returns after the chosen branch. Most card and protocol failures are
     * caught and turned into session.state values, AccessState values and event log entries rather
     * than rethrown. Some exceptions still leave this method: casts on parameter or delegate, an
     * unsupported document type in the security-info mode, and calls made outside the try blocks.
     */
    @Throws(CardServiceException::class)
    override fun execute(session: ReadingSession) {
        when (mode) {
            0 -> {
                session.events.logFlagEntry(ReadingProgressMessage.PRIMARY_ACCESS_CONTROL_START)
                // The credential types derived from the key are stored under a lock on the
                // AccessState before any card command is sent.
                val state = session.accessState
                val key = parameter as AccessKeySpec
                synchronized(state) {
                    state.credentials = AccessState.credentialTypes(key)
                }

                val secureKeySpec = parameter as AccessKeySpec
                val flags = config
                val accessState = session.accessState
                val verification = session.secureChannel
                val service = session.transceiver
                // Opening only when closed keeps an already open transceiver as it is.
                if (!service.isOpen()) {
                    service.open()
                }

                // check if PACE can be used on this chip, one lookup at a time
                val paceSupport = synchronized(this) {
                    val current = this.config
                    findPaceInfo(session, current.pacePrimaryPreference, current.paceSecondaryPreference)
                }

                // Stays null when the session was terminal or no PACE info was chosen. runPace
                // then fails on paceInfo!! and records that failure through its own catch.
                val paceInfo: PACEInfo?
                if (paceSupport == null) {
                    paceInfo = null
                } else {
                    // The PaceSupportMappings array turns the status ordinal into a case. Case 1
                    // stores PACE state (3, 3) with the found info, case 2 stores (2, 4) without
                    // info, and any other case leaves the PACE state untouched. A PACE status of 3
                    // is what later allows the fallback PACE block to run.
                    when (PaceSupportMappings.cases[StringUtils.ordinal(paceSupport.status)]) {
                        1 -> accessState.setPaceState(
                                3,
                                3,
                                parameter as AccessKeySpec,
                                paceSupport.value as PACEInfo?,
                                null
                        )

                        2 -> accessState.setPaceState(2, 4, parameter as AccessKeySpec, null, null)

                        else -> {}
                    }
                    // paceInfo is taken from the support value whichever case ran, so the info
                    // found by findPaceInfo reaches runPace even when the mapping changed nothing.
                    paceInfo = paceSupport.value as PACEInfo?
                }

                // Set once PACE or BAC has been attempted in the first PACE block or the BAC
                // block; the fallback PACE block does not set it. The report after the applet
                // block only fires when the session turned terminal while this is still false.
                var accessRan = false
                // perform PACE
                if (CommonUtils.isCompletedState(accessState.paceStatus) && flags.paceFirst) {
                    session.events.logFlagEntry(ReadingProgressMessage.PRIMARY_ACCESS_CONTROL_PACE_START)

                    // The ReadStats pushed here is popped in the finally below, so its snapshot
                    // covers the whole PACE exchange, including CAM handling.
                    session.commandStack.push(ReadStats())
                    (session.cardReader as ReadingTaskCallbacks).notifyAccessControlStart(AccessProtocol.PACE, secureKeySpec)

                    try {
                        try {
                            val r = runPace(session, flags, paceInfo, secureKeySpec, accessState)
                            // runPace returns null without setting any state when the session was
                            // already terminal, and this records that case as (4, 5). When runPace
                            // itself failed, it has already stored status 4, so this branch is
                            // skipped.
                            if (4 != accessState.paceStatus && r == null) {
                                accessState.setPaceState(4, 5, secureKeySpec, paceInfo, null)
                            } else if (r != null && PACEInfo.MappingType.CAM == r.mappingType) {
                                // handle CAM
                                try {
                                    // Only a CAM mapping needs EF.CardSecurity. The file and the
                                    // PACE-CAM result go to the CardTransport delegate together
                                    // with the secure channel state. A failure here is only
                                    // logged, and the PACE success stored by runPace stays
                                    // recorded.
                                    val cardSecurity = MrtdDocumentUtil.readCardSecurity(service, session.state)
                                    if (cardSecurity != null) {
                                        (delegate as CardTransport).handleCam(
                                                cardSecurity.value as CardSecurityFile,
                                                r as PACECAMResult,
                                                verification
                                        )
                                    }
                                } catch (e: Exception) {
                                    session.events.logThrowable(
                                            ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_CAM_FAILED,
                                            e
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception escaping runPace or the CAM branch overwrites the PACE
                            // state with (4, 5) and goes to handleException, which may change
                            // session.state.
                            session.events.logThrowable(ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_FAILED, e)
                            accessState.setPaceState(4, 5, secureKeySpec, paceInfo, null)
                            session.handleException(e, false)
                        }
                    } finally {
                        // The finally logs the end and reports the snapshot even when an exception
                        // was thrown, using the session state as it stands at that point.
                        session.events.logEnumEntry(
                                ReadingEndMessage.PRIMARY_ACCESS_CONTROL_PACE_END,
                                session.state
                        )

                        // This pop matches the push made before the attempt. The popped stats get
                        // the current session state before their snapshot is taken.
                        val stats = session.commandStack.pop() as ReadStats
                        stats.state = session.state
                        val snapshot = stats.snapshot()
                        (session.cardReader as ReadingTaskCallbacks).onAccessControlFinished(
                                AccessProtocol.PACE,
                                secureKeySpec,
                                accessState.buildAccessResult(),
                                snapshot
                        )
                    }
                    accessRan = true
                }

                // SELECT THE APPLET
                run applet@{
                    try {
                        // Once the session is terminal, the applet block returns early, which
                        // skips the applet selection, BAC and the fallback PACE together.
                        if (session.state.isTerminal) {
                            session.events.logFlagEntry(ReadingProgressMessage.PRIMARY_ACCESS_CONTROL_NOT_SELECTING_APPLET)
                            return@applet
                        }
                        // The flag passed is whether the PACE status counts as final under
                        // CommonUtils.isFinalState.
                        service.sendSelectApplet(CommonUtils.isFinalState(accessState.paceStatus))
                    } catch (e: Exception) {
                        // A failed selection does not leave the block, and execution continues
                        // into the BAC part. FAILED_FATAL with code 5 is only set when the state
                        // is not already FAILED_FATAL, so an earlier fatal code is kept.
                        session.handleException(e, false)
                        val current = session.state
                        val fatal = ReaderStatus.FAILED_FATAL
                        if (current != fatal) {
                            // code is set on the shared FAILED_FATAL constant itself, and then
                            // that constant becomes the session state. Each status change in this
                            // class follows the same pattern.
                            fatal.code = 5
                            session.state = fatal
                            session.events.logThrowable(
                                    ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_SELECTING_APPLET_FAILED,
                                    e
                            )
                            session.errors.log(Level.WARNING, e)
                        }
                    }

                    // <editor-fold defaultstate="collapsed" desc="BAC">
                    val paceStatus = accessState.paceStatus
                    // BAC is considered unless the PACE status passes both isCompletedState and
                    // isFinalState. When both hold, this whole part records nothing.
                    val paceSupported = CommonUtils.isCompletedState(paceStatus)
                    run bac@{
                        if (!paceSupported || !CommonUtils.isFinalState(paceStatus)) {
                            // When BAC is disabled, or when PACE reached a final status without
                            // being completed, BAC is recorded as (1, 8) and not run. When
                            // paceFirst is set and fallbackEnabled is not, none of these branches
                            // applies, and BAC is neither run nor recorded.
                            if (!flags.bacEnabled) {
                                // don't perform BAC
                                accessState.setBacState(1, 8, secureKeySpec, null)
                            } else if (CommonUtils.isFinalState(paceStatus)) {
                                accessState.setBacState(1, 8, secureKeySpec, null)
                            } else if (!flags.paceFirst || flags.fallbackEnabled) {
                                // runBac accepts only BACKeySpec or EdlAccessKeySpec (BAP) keys, so a CAN key
                                // never reaches it. If PACE is not supported either, no access
                                // protocol is left and the session fails fatally.
                                if (secureKeySpec is CanAccessKeySpec) {
                                    // With a completed PACE status, the CAN key case changes
                                    // nothing here and leaves access to the PACE blocks.
                                    if (!paceSupported) {
                                        val fatal = ReaderStatus.FAILED_FATAL
                                        fatal.code = 4
                                        session.state = fatal
                                    }
                                } else {
                                    // Setting bacByDefault skips the unprotected EF.COM probe
                                    // below and goes straight to BAC. The probe uses file 0x011e
                                    // with a block size of 0xdf.
                                    if (!flags.bacByDefault) {
                                        try {
                                            // EF.COM can be read without BAC, so BAC is not supported
                                            session.transceiver.readFile(0x011e.toShort(), 0x00df).read()
                                            session.events.logFlagEntry(
                                                    ReadingProgressMessage.PRIMARY_ACCESS_CONTROL_BAC_NOT_SUPPORTED
                                            )

                                            accessState.setBacState(
                                                    2, // not set or required
                                                    4, // not supported
                                                    secureKeySpec,
                                                    null
                                            )
                                            return@bac
                                        } catch (e: Exception) {
                                            // A failed probe records (3, 9) and falls through to
                                            // BAC. BAC normally overwrites that state with its own
                                            // outcome. If handleException left the session
                                            // terminal, runBac returns without touching it.
                                            session.events.logThrowable(
                                                    ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_CANNOT_READ_COM_WITHOUT_BAC,
                                                    e
                                            )

                                            session.handleException(e, false)
                                            accessState.setBacState(
                                                    3, // failed
                                                    9, // access denied
                                                    secureKeySpec,
                                                    null
                                            )
                                        }
                                    }
                                    // store stats on stack
                                    session.commandStack.push(ReadStats())

                                    session.events.logFlagEntry(ReadingProgressMessage.PRIMARY_ACCESS_CONTROL_BAC_START)

                                    (session.cardReader as ReadingTaskCallbacks).notifyAccessControlStart(
                                            AccessProtocol.BAC,
                                            secureKeySpec
                                    )
                                    try {
                                        // runBac throws IllegalArgumentException for keys other
                                        // than BACKeySpec or EdlAccessKeySpec. The finally below
                                        // still reports the attempt, and the exception then leaves
                                        // execute.
                                        runBac(session, secureKeySpec, accessState)
                                    } finally {
                                        // runPace sets FAILED_CAN_CONTINUE after an access-denied
                                        // PACE so that BAC could still run. Once BAC is over, that
                                        // state is turned back into READING with code 2.
                                        if (session.state == ReaderStatus.FAILED_CAN_CONTINUE) {
                                            val reading = ReaderStatus.READING
                                            reading.code = 2
                                            session.state = reading
                                        }

                                        val fatal = ReaderStatus.FAILED_FATAL
                                        // A BAC status that is not final makes the session fatal
                                        // with code 4, unless PACE status is not 4, PACE is
                                        // completed and fallbackEnabled is set. Example: with BAC
                                        // not final and PACE status 4, the session becomes fatal
                                        // even with fallbackEnabled set.
                                        if (fatal != session.state &&
                                                !CommonUtils.isFinalState(accessState.bacStatus) &&
                                                (4 == accessState.paceStatus ||
                                                        !CommonUtils.isCompletedState(accessState.paceStatus) ||
                                                        !flags.fallbackEnabled)
                                        ) {
                                            fatal.code = 4
                                            session.state = fatal
                                        }

                                        session.events.logEnumEntry(
                                                ReadingEndMessage.PRIMARY_ACCESS_CONTROL_BAC_END,
                                                session.state
                                        )

                                        val stats = session.commandStack.pop() as ReadStats
                                        stats.state = session.state
                                        val snapshot = stats.snapshot()
                                        (session.cardReader as ReadingTaskCallbacks).onAccessControlFinished(
                                                AccessProtocol.BAC,
                                                secureKeySpec,
                                                accessState.buildAccessResult(),
                                                snapshot
                                        )
                                    }
                                    accessRan = true
                                }
                            }
                        }
                    }
                    // </editor-fold>

                    // <editor-fold defaultstate="collapsed" desc="PACE (fallback)">
                    if (!session.state.isTerminal &&
                            !CommonUtils.isFinalState(accessState.bacStatus) &&
                            flags.fallbackEnabled &&
                            3 == accessState.paceStatus
                    ) {
                        // store stats on stack
                        session.commandStack.push(ReadStats())

                        (session.cardReader as ReadingTaskCallbacks).notifyAccessControlStart(AccessProtocol.PACE, secureKeySpec)
                        // This block runs only when the session is still alive, BAC did not reach
                        // a final status, fallbackEnabled is set and PACE status is exactly 3, the
                        // value that case 1 of the mapping stores. The master file is selected
                        // before PACE is retried. The applet is selected again with true after the
                        // attempt.
                        service.sendSelectMF()
                        try {
                            try {
                                val r = runPace(session, flags, paceInfo, secureKeySpec, accessState)
                                // Null handling is the same as in the first attempt, except that
                                // here a missing PACE result also makes the session FAILED_FATAL
                                // with code 4 when it was not already.
                                if (4 != accessState.paceStatus && r == null) {
                                    accessState.setPaceState(4, 5, secureKeySpec, paceInfo, null)
                                    val fatal = ReaderStatus.FAILED_FATAL
                                    if (fatal != session.state) {
                                        fatal.code = 4
                                        session.state = fatal
                                    }
                                }
                                // 5 is the status runPace stores on success.
                                if (5 == accessState.paceStatus) {
                                    // BAC is not needed after PACE succeeded
                                    accessState.setBacState(2, 4, secureKeySpec, null)
                                }
                                service.sendSelectApplet(true)
                            } catch (e: Exception) {
                                // This catch also covers a failed re-selection of the applet after
                                // PACE succeeded. The PACE state is overwritten with (4, 5) in
                                // that case too.
                                session.events.logThrowable(
                                        ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_FALLBACK_TO_BAC_FAILED,
                                        e
                                )
                                accessState.setPaceState(
                                        4, // failed
                                        5, // unexpected failure
                                        secureKeySpec,
                                        paceInfo,
                                        null
                                )
                                val fatal = ReaderStatus.FAILED_FATAL
                                if (fatal != session.state) {
                                    fatal.code = 4
                                    session.state = fatal
                                }
                            }
                        } finally {
                            val fatal = ReaderStatus.FAILED_FATAL
                            // When both protocols ended with status 4, the session becomes fatal
                            // with code 4, even if no exception was thrown. This is skipped when
                            // the state is already FAILED_FATAL.
                            if (fatal != session.state &&
                                    4 == accessState.bacStatus &&
                                    4 == accessState.paceStatus
                            ) {
                                fatal.code = 4
                                session.state = fatal
                            }
                            // The log entry marks the end of access control as a whole, while the
                            // callback below still names PACE as the protocol.
                            session.events.logEnumEntry(
                                    ReadingEndMessage.PRIMARY_ACCESS_CONTROL_END,
                                    session.state
                            )

                            val stats = session.commandStack.pop() as ReadStats
                            stats.state = session.state
                            val snapshot = stats.snapshot()
                            (session.cardReader as ReadingTaskCallbacks).onAccessControlFinished(
                                    AccessProtocol.PACE,
                                    secureKeySpec,
                                    accessState.buildAccessResult(),
                                    snapshot
                            )
                        }
                    }
                    // </editor-fold>
                }

                // stopped before any access protocol ran: report an empty attempt
                if (session.state.isTerminal && !accessRan) {
                    (session.cardReader as ReadingTaskCallbacks).notifyAccessControlStart(
                            AccessProtocol.UNKNOWN,
                            parameter as AccessKeySpec
                    )
                    // The snapshot built here has zero counters, an empty list and the final
                    // session state, and is reported under AccessProtocol.UNKNOWN.
                    val accessResult = session.accessState.buildAccessResult()
                    val start = System.currentTimeMillis()
                    val snapshot = CardFileInfo(
                            System.currentTimeMillis() - start,
                            0L, 0L, 0, 0, 0,
                            ArrayList<Any?>(),
                            session.state
                    )
                    (session.cardReader as ReadingTaskCallbacks).onAccessControlFinished(
                            AccessProtocol.UNKNOWN,
                            parameter as AccessKeySpec,
                            accessResult,
                            snapshot
                    )
                }
                return
            }

            1 -> {
                val reading = ReaderStatus.READING
                val canContinue = ReaderStatus.FAILED_CAN_CONTINUE
                // The file cache maps data-group numbers to raw bytes and parsed files. It may
                // already hold DG14 from the security-info mode.
                @Suppress("UNCHECKED_CAST")
                val readFiles = session.fileCache as HashMap<Int, ResultHolder>
                // Feature detection covers opening the streams and the checkFeatures call, and is
                // measured by its own ReadStats.
                session.events.logFlagEntry(ReadingProgressMessage.FEATURE_DETECTION_START)
                val stack = session.commandStack
                stack.push(ReadStats())
                val documentType = parameter as LdsDocumentType
                val blockSize = config.maxBlockSize
                val toRead = session.readGroups
                // Keyed by data-group number in ascending order, so lengths and the LDS start
                // callback list the groups in that order.
                val streams = TreeMap<Int, CardFileInputStream?>()
                val errors = session.errors
                val logger = session.events
                // open an input stream for every data group to read
                for (dataGroup in toRead) {
                    // Each group is opened separately. A failure is logged and the loop moves on,
                    // so that group has no stream, and readDataGroups later fails it unless it is
                    // already cached.
                    val number = dataGroup as Int
                    try {
                        val fileId = MrtdDocumentUtil.getDataGroupTag(documentType, number)
                        val service = session.transceiver
                        // Once the session turns terminal, the remaining groups get no stream and
                        // are left out of streams.
                        val stream: CardFileInputStream? = if (session.state.isTerminal) {
                            null
                        } else {
                            service.readFile(fileId, blockSize)
                        }
                        if (stream != null) {
                            streams[number] = stream
                            logger.logIntEntry(LdsLogMessage.LDS_DG_OPENED_INPUT_STREAM, number)
                        }
                    } catch (e: Exception) {
                        session.handleException(e, false)
                        logger.logThrowable(ReadingErrorMessage.LDS_INSPECTING_FAILED, e)
                        errors.log(Level.WARNING, e)
                    }
                }

                val dataGroupNumbers = session.sodGroups
                val openedGroups = streams.keys
                val securityInfos = session.securityInfos
                val verification = session.secureChannel
                // checkFeatures receives the groups listed in the SOD, the groups that could
                // actually be opened, the DG14 security infos and the secure channel state.
                ActiveAuthVerifier.checkFeatures(
                        parameter as LdsDocumentType,
                        dataGroupNumbers,
                        openedGroups,
                        securityInfos,
                        verification,
                        session.events
                )
                val detectionStats = stack.pop() as ReadStats
                detectionStats.state = session.state
                val detectionSnapshot = detectionStats.snapshot()
                logger.logEnumEntry(ReadingEndMessage.FEATURE_DETECTION_END, session.state)

                // Example: open streams of 93 bytes for DG1 and 15000 bytes for DG2 give lengths
                // {1=93, 2=15000} and a totalLength of 15093.
                val lengths = TreeMap<Int, Int>()
                for (entry in streams.entries) {
                    val key = entry.key
                    val value = entry.value
                    lengths[key] = value?.length ?: 0
                }
                var totalLength = 0
                for (entry in lengths.entries) {
                    totalLength += entry.value
                }
                logger.logIntEntry(LdsLogMessage.LDS_START, totalLength)
                stack.push(ReadStats())

                val com = session.comFile
                val comBytes = com?.bytes
                val comFile = com?.value
                val sod = session.sodFile
                val sodBytes = sod?.bytes
                val sodFile = sod?.value
                // The access result and the secure channel state are captured once here, and all
                // callbacks in the block below use these same values.
                val accessResult = session.accessState.buildAccessResult()
                val verificationState = session.secureChannel.copy()
                val callbacks = session.cardReader as ReadingTaskCallbacks
                val readIdSession = callbacks.readIDSession
                val nfcSession = callbacks.nfcSession
                // Everything from here to onSODFinished only reports to callbacks and analytics.
                // Any Throwable is logged and sent as an analytics event, and reading of the data
                // groups still goes on.
                try {
                    // A COMFile goes to the ICAO holder and a ComFile to the eDL holder, and each
                    // is also logged to the remote logger.
                    val isIcaoCom = comFile is COMFile
                    val fileLogger = callbacks.analyticsLogger.remoteLogger
                    if (isIcaoCom) {
                        fileLogger.log(comFile as LDSFile)
                    } else if (comFile is ComFile) {
                        fileLogger.log(comFile)
                    }
                    // The SOD is logged only when both the parsed file and its bytes are present.
                    if (sodFile is SODFile && sodBytes != null) {
                        fileLogger.log(sodFile as LDSFile, sodBytes)
                    }
                    if (comFile is COMFile) {
                        val holder = callbacks.icaoData
                        if (holder != null) {
                            holder.securityData = comFile
                        }
                        Log.i("ConcurrentReadingTask", "Handle COM for ICAO case")
                    } else if (comFile is ComFile) {
                        val holder = callbacks.edlData
                        if (holder != null) {
                            holder.accessControl = comFile
                        }
                        Log.i("ConcurrentReadingTask", "Handle COM for eDL case")
                    }
                    callbacks.sod = sodBytes
                    val documentKind = callbacks.documentType
                    // secondaryVerdictCode is taken as the BAC status. It counts as BAC for ICAO
                    // documents and as BAP for eDL documents, so at most one of the two flags can
                    // be true. The last flag passed comes from primaryVerdictCode.
                    val bacStatus = accessResult.secondaryVerdictCode
                    val bacSupported = documentKind == DocumentType.ICAO_MRTD && CommonUtils.isCompletedState(bacStatus)
                    val bapSupported = documentKind == DocumentType.EU_EDL && CommonUtils.isCompletedState(bacStatus)
                    callbacks.nfcSession.onFeaturesDiscovered(
                            Snapshot.isPresent(verificationState.aaStatus),
                            bacSupported,
                            bapSupported,
                            Snapshot.isPresent(verificationState.eacCaStatus),
                            CommonUtils.isCompletedState(accessResult.primaryVerdictCode)
                    )
                    val verificationStatus = verificationState.toVerificationStatus()
                    val accessStatus = accessResult.toAccessControlStatus()
                    nfcSession.verificationStatus = verificationStatus
                    val sessionType = readIdSession.sessionType
                    // A LIGHT session gets the lengths and the statuses, but null COM and SOD data
                    // in onLDSStart. onSODFinished below still receives the raw SOD and COM bytes
                    // in every session type.
                    if (sessionType == SessionType.LIGHT) {
                        callbacks.mrtdProgressCallback.onLDSStart(
                                callbacks.readIDSession,
                                lengths,
                                totalLength,
                                null,
                                null,
                                null,
                                null,
                                accessStatus,
                                verificationStatus
                        )
                    } else {
                        callbacks.mrtdProgressCallback.onLDSStart(
                                callbacks.readIDSession,
                                lengths,
                                totalLength,
                                comBytes,
                                comFile,
                                sodBytes,
                                sodFile,
                                accessStatus,
                                verificationStatus
                        )
                    }
                    nfcSession.onSODFinished(sodBytes, comBytes)
                } catch (e: Throwable) {
                    Log.e("ConcurrentReadingTask", "Exception in onLDSStart callback", e)
                    AnalyticsManager.sendExceptionOccurredEvent(readIdSession.sessionId, e)
                }

                // readDataGroups catches failures for each group itself, so this catch only sees
                // what escapes its loop. It makes the session FAILED_FATAL with code 1 unless it
                // already was.
                try {
                    try {
                        val current = this.config
                        @Suppress("UNCHECKED_CAST")
                        val groups = session.readGroups as ArrayList<Int>
                        readDataGroups(session, current, groups, lengths, totalLength, streams, readFiles)
                    } catch (e: Exception) {
                        session.handleException(e, true)
                        val status = session.state
                        val fatal = ReaderStatus.FAILED_FATAL
                        if (status != fatal) {
                            fatal.code = 1
                            session.state = fatal
                            logger.logThrowable(ReadingErrorMessage.LDS_BUFFERING_FAILED, e)
                            errors.log(Level.WARNING, e)
                        }
                    }
                } finally {
                    // A FAILED_CAN_CONTINUE state does not outlive this step: it is turned back
                    // into READING with code 2 before the final snapshot.
                    if (session.state == canContinue) {
                        reading.code = 2
                        session.state = reading
                    }
                    val ldsStats = stack.pop() as ReadStats
                    ldsStats.state = session.state
                    // notifyLdsFinished receives the whole cache, including groups that were
                    // served from it rather than read in this step.
                    callbacks.notifyLdsFinished(readFiles, ldsStats.snapshot())
                }
                return
            }

            else -> {
                val logger = session.events
                val errors = session.errors
                logger.logFlagEntry(ReadingProgressMessage.SEC_INFO_START)
                @Suppress("UNCHECKED_CAST")
                var selected = session.sodGroups as ArrayList<Int>
                // allowedFids holds file identifiers, not data-group numbers, so each SOD group is
                // mapped to its tag before the check. Example: with allowedFids holding only the
                // tag of DG1, sodGroups [1, 2, 14] becomes [1].
                val filter = config.allowedFids
                val allowed: List<*>? = if (filter == null) {
                    null
                } else {
                    Collections.unmodifiableList(filter)
                }
                val documentType = parameter as LdsDocumentType
                if (allowed != null) {
                    val filtered = ArrayList<Int>(selected.size)
                    for (number in selected) {
                        if (allowed.contains(MrtdDocumentUtil.getDataGroupTag(documentType, number))) {
                            filtered.add(number)
                        }
                    }
                    selected = filtered
                }
                // pendingGroups keeps the filtered SOD groups, while readGroups below is narrowed
                // further to the groups the document type allows.
                session.pendingGroups = selected
                val switchMap = DocumentTypeMap.DOCUMENT_TYPE_CASES
                val toRead: ArrayList<Int>
                // retainAll keeps the order of the base list, so readGroups follows
                // NON_RESTRICTED_GROUPS or ALL_DATA_GROUPS rather than the SOD order. A document
                // type with no case throws IllegalArgumentException out of execute.
                when (switchMap[documentType.ordinal]) {
                    1 -> {
                        toRead = ArrayList(MrtdDocumentUtil.NON_RESTRICTED_GROUPS as List<Int>)
                        if (selected != null) {
                            toRead.retainAll(selected)
                        }
                    }

                    2 -> {
                        toRead = ArrayList(MrtdDocumentUtil.ALL_DATA_GROUPS as List<Int>)
                        if (selected != null) {
                            toRead.retainAll(selected)
                        }
                    }

                    else -> throw IllegalArgumentException("Unsupported document type $documentType")
                }
                session.readGroups = toRead
                val selectedGroups = session.pendingGroups
                when (switchMap[documentType.ordinal]) {
                    1 -> {
                        val secondary = ArrayList(MrtdDocumentUtil.ACCESS_RESTRICTED_GROUPS as List<Int>)
                        if (selectedGroups != null) {
                            secondary.retainAll(selectedGroups)
                        }
                    }

                    2 -> {
                        val secondary = ArrayList(MrtdDocumentUtil.EMPTY_GROUPS as List<Int>)
                        if (selectedGroups != null) {
                            secondary.retainAll(selectedGroups)
                        }
                    }

                    else -> throw IllegalArgumentException("Unsupported document type $documentType")
                }
                val securityInfos = session.securityInfos
                // The list is cleared before DG14 is read, so it holds only the infos from this
                // read. It stays empty when DG14 is not among readGroups or cannot be parsed.
                securityInfos.clear()
                val hasDg14 = session.readGroups.contains(14)
                val events = session.events
                if (hasDg14) {
                    val fileId = MrtdDocumentUtil.getDataGroupTag(documentType, 14)
                    val stream: CardFileInputStream? = if (session.state.isTerminal) {
                        null
                    } else {
                        // The stream is opened with a block size of 223 (0xdf, the same value as
                        // the EF.COM probe), not config.maxBlockSize. This call is outside the try
                        // below, so its exceptions propagate out of execute.
                        session.transceiver.readFile(fileId, 223)
                    }
                    if (stream != null) {
                        events.logFlagEntry(ReadingProgressMessage.SEC_INFO_READING_DG14)
                        try {
                            val bytes = DataGroupReader.readFully(session, 14, stream)
                            @Suppress("UNCHECKED_CAST")
                            val readFiles = session.fileCache as HashMap<Int, ResultHolder>
                            // The raw bytes are cached before parsing, so a DG14 that cannot be
                            // parsed still has its bytes cached. The LDS mode then returns them
                            // instead of reading the group again.
                            readFiles[14] = ResultHolder(bytes, null)
                            val handler = delegate as ReaderOptions?
                            if (handler != null) {
                                try {
                                    // A failure in the handler is logged and does not stop
                                    // parsing.
                                    handler.onDg14(bytes)
                                } catch (e: Throwable) {
                                    events.logThrowable(ReadingErrorMessage.SEC_INFO_EACCA_HANDLE_DG14_FAILED, e)
                                    errors.log(Level.WARNING, e)
                                }
                            }
                            val dg14 = DG14File(ByteArrayInputStream(bytes))
                            // Replaces the bytes-only entry with one that also holds the parsed
                            // file.
                            readFiles[14] = ResultHolder(bytes, dg14)
                            securityInfos.addAll(dg14.securityInfos)
                        } catch (e: Exception) {
                            session.handleException(e, false)
                            events.logThrowable(ReadingErrorMessage.SEC_INFO_READ_DG14_FAILED, e)
                            errors.log(Level.WARNING, e)
                        }
                    }
                } else {
                    events.logFlagEntry(ReadingProgressMessage.SEC_INFO_NOT_READING_DG14)
                }
                events.logEnumEntry(ReadingEndMessage.SEC_INFO_END, session.state)
                return
            }
        }
    }

    /**
     * Reads each listed data group in list order. Groups already in readFiles come from the cache,
     * and the rest are read from the streams opened in execute, either progressively or fully as
     * MrtdDocumentUtil decides. Each group gets a start notification, its own ReadStats and a
     * finished notification carrying the bytes and parsed file, or nulls where these are missing.
     * Failures are handled per group, so one bad group does not stop the others. Groups reached
     * after the session turns terminal get no notifications.
     */
    fun readDataGroups(
        session: ReadingSession,
        flags: ReadConfig,
        dataGroups: ArrayList<Int>,
        lengths: TreeMap<Int, Int>,
        totalLength: Int,
        streams: TreeMap<Int, CardFileInputStream?>,
        readFiles: HashMap<Int, ResultHolder>
    ) {
        val status = session.state
        val logger = session.events
        val callbacks = session.cardReader
        val stack = session.commandStack
        val canContinue = ReaderStatus.FAILED_CAN_CONTINUE
        val reading = ReaderStatus.READING

        // A FAILED_CAN_CONTINUE state left by an earlier stage is reset to READING with code 2
        // before the first group.
        if (status == canContinue) {
            reading.code = 2
            session.state = reading
        }
        for (dataGroupNumber in dataGroups) {
            // progressiveReadLimit is passed as the limit on tries to
            // DataGroupReader.readProgressively.
            val maxTries = flags.progressiveReadLimit
            if (!session.state.isTerminal) {
                val documentType = parameter as LdsDocumentType
                val length = lengths[dataGroupNumber]
                val stream = streams[dataGroupNumber]
                val endEvent = ReadingEndMessage.LDS_DG_END
                var bytes: ByteArray? = null
                var file: Any? = null
                try {
                    try {
                        stack.push(ReadStats())
                        (callbacks as ReadingTaskCallbacks).notifyDataGroupStart(dataGroupNumber)
                        val startEvent = ApduLogMessage.LDS_DG_START
                        // When there is no length for this group, the start entry records 0 as the
                        // expected length.
                        val expectedLength = length ?: 0
                        logger.append(IntPairRecord(startEvent, dataGroupNumber, expectedLength))

                        // A cached group is returned even when its parsed value is null, which is
                        // how DG14 is cached when its parsing failed.
                        if (readFiles.containsKey(dataGroupNumber)) {
                            // return the data group read before
                            val cacheEntry = readFiles[dataGroupNumber]
                            val cachedBytes = cacheEntry!!.bytes
                            bytes = cachedBytes
                            file = cacheEntry.value
                            logger.logIntEntry(LdsLogMessage.LDS_DG_RETURN_PREVIOUSLY_READ, cachedBytes.size)
                        } else {
                            // A group whose stream could not be opened fails here, and the
                            // exception is handled by the catch below like any other read failure.
                            if (stream == null) {
                                throw IllegalArgumentException(
                                        "Inputstream was null, datagroup " + dataGroupNumber + " could not be read"
                                )
                            }
                            val streamLength = stream.length
                            // Progressive reads also receive the stream length and the totalLength
                            // of all opened groups.
                            val readBytes = if (MrtdDocumentUtil.isProgressivelyReadGroup(documentType, dataGroupNumber)) {
                                DataGroupReader.readProgressively(
                                        session,
                                        dataGroupNumber,
                                        stream,
                                        maxTries,
                                        streamLength,
                                        totalLength
                                )
                            } else {
                                DataGroupReader.readFully(
                                        session,
                                        dataGroupNumber,
                                        stream
                                )
                            }
                            bytes = readBytes
                            file = MrtdDocumentUtil.parseDataGroup(documentType, dataGroupNumber, readBytes)
                            // Bytes and parsed file are cached together only after both reading
                            // and parsing succeed. A parse failure caches nothing, but bytes is
                            // already set and still reaches notifyDataGroupFinished.
                            readFiles[dataGroupNumber] = ResultHolder(readBytes, file)
                        }
                    } catch (e: Exception) {
                        // This catch passes true to handleException, as does the LDS-level catch
                        // in execute, while the access-control paths pass false.
                        session.handleException(e, true)
                        logger.logThrowable(ReadingErrorMessage.LDS_READ_DG_FAILED, e)
                        session.errors.log(Level.WARNING, e)
                    }
                } finally {
                    val stats = stack.pop() as ReadStats
                    stats.state = session.state
                    val snapshot = stats.snapshot()
                    logger.logEnumEntry(endEvent, session.state)
                    (callbacks as ReadingTaskCallbacks).notifyDataGroupFinished(dataGroupNumber, file, bytes, snapshot)
                    // The reset runs after every group, so a group that left FAILED_CAN_CONTINUE
                    // does not carry that state into the next one.
                    if (session.state == canContinue) {
                        reading.code = 2
                        session.state = reading
                    }
                    // The stream is closed even when the cached copy was returned, because execute
                    // opened a stream for each group it could.
                    if (stream != null) {
                        try {
                            stream.close()
                        } catch (e: IOException) {
                            // closing failures are ignored
                        }
                    }
                }
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Helpers">
    companion object {

        /**
         * Reads EF.CardAccess and returns the preferred PACEInfo wrapped in a PaceSupport, or null
         * only when the session is already terminal. The first PaceSupport value is 1 when no card
         * access result came back, and 2 when a PACE info was chosen. It is 3 when the file was
         * missing, held no PACE info or the read threw. The second value is always 3. The infos
         * are ranked by PreferenceComparator using the two preferences from the config, and the
         * first one after sorting wins.
         */
        @JvmStatic
        fun findPaceInfo(
            session: ReadingSession,
            primaryPreference: Int,
            secondaryPreference: Int
        ): PaceSupport? {
            val status = session.state
            val logger = session.events
            if (status.isTerminal) {
                return null
            }
            try {
                val result = MrtdDocumentUtil.readCardAccess(session.transceiver, status, logger)
                if (result == null) {
                    return PaceSupport(1, 3, null)
                }
                val file = result.value as CardAccessFile?
                if (file == null) {
                    return PaceSupport(3, 3, null)
                }
                // filterPaceInfos receives an unmodifiable view, and its result is sorted in place
                // below, so that result has to be a modifiable list.
                val preferences = ComparisonUtils.filterPaceInfos(Collections.unmodifiableCollection(file.securityInfos))
                val best: PACEInfo?
                if (preferences.isEmpty()) {
                    best = null
                } else {
                    Collections.sort(preferences, PreferenceComparator(primaryPreference, secondaryPreference, 1))
                    best = preferences[0] as PACEInfo
                }
                if (best == null) {
                    logger.logFlagEntry(ReadingProgressMessage.PRIMARY_ACCESS_CONTROL_PACE_NO_INFO)
                    return PaceSupport(3, 3, null)
                }
                return PaceSupport(2, 3, best)
            } catch (e: Exception) {
                // Any exception is logged and turned into status 3 rather than rethrown, so
                // execute can still go on to BAC.
                logger.logThrowable(ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_SUPPORT_FAILED, e)
                return PaceSupport(3, 3, null)
            }
        }

        /**
         * Runs PACE with the given key and info, records the outcome in accessState and returns
         * the result. It returns null on failure, and also when the session is already terminal,
         * in which case nothing is recorded. After a failure, handleException decides the path. If
         * it left the session terminal, the failure is unexpected (4, 5) and the session becomes
         * FAILED_FATAL with code 4. Otherwise it is access denied (4, 9), and the session becomes
         * FAILED_CAN_CONTINUE when bacEnabled is set, or FAILED_FATAL otherwise, both with code 4.
         */
        @JvmStatic
        fun runPace(
            session: ReadingSession,
            flags: ReadConfig,
            paceInfo: PACEInfo?,
            secureKeySpec: AccessKeySpec,
            accessState: AccessState
        ): PACEResult? {
            if (!session.state.isTerminal) {
                try {
                    // paceInfo!! is inside the try, so a missing PACE info fails through the catch
                    // below like a protocol error.
                    val paceResult = session.transceiver.doPACE(
                            secureKeySpec,
                            paceInfo!!.objectIdentifier,
                            PACEInfo.toParameterSpec(paceInfo.parameterId)
                    )
                    accessState.setPaceState(
                            5, // success
                            2, // match
                            secureKeySpec,
                            paceInfo,
                            paceResult
                    )
                    return paceResult
                } catch (e: Exception) {
                    session.handleException(e, false)
                    val unexpected = session.state.isTerminal
                    val fatal = ReaderStatus.FAILED_FATAL
                    val errors = session.errors
                    val logs = session.events
                    if (unexpected) {
                        logs.logThrowable(ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_FAILED_UNEXPECTEDLY, e)
                        errors.log(Level.WARNING, e)
                        accessState.setPaceState(
                                4, // failed
                                5, // unexpected failure
                                secureKeySpec,
                                paceInfo,
                                null
                        )
                        if (fatal != session.state) {
                            fatal.code = 4
                            session.state = fatal
                        }
                        return null
                    }
                    logs.logThrowable(ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_FAILED_ACCESS_DENIED, e)
                    errors.log(Level.FINE, e)
                    accessState.setPaceState(
                            4, // failed
                            9, // access denied
                            secureKeySpec,
                            paceInfo,
                            null
                    )
                    if (flags.bacEnabled) {
                        // BAC may still be tried
                        val canContinue = ReaderStatus.FAILED_CAN_CONTINUE
                        canContinue.code = 4
                        session.state = canContinue
                        return null
                    }
                    fatal.code = 4
                    session.state = fatal
                    return null
                }
            }
            return null
        }

        /**
         * Runs BAC with a BACKeySpec or EdlAccessKeySpec key and records the outcome in
         * accessState. Any other key type throws IllegalArgumentException before the card is
         * touched, and on a terminal session the method returns without recording anything. A
         * failure that leaves the session terminal after handleException is recorded as (4, 5) and
         * makes the session FAILED_FATAL with code 3. Any other failure is recorded without
         * changing the session state, leaving execute to decide whether it is fatal.
         */
        @JvmStatic
        fun runBac(
            session: ReadingSession,
            secureKeySpec: AccessKeySpec,
            accessState: AccessState
        ) {
            if (secureKeySpec !is BACKeySpec && secureKeySpec !is EdlAccessKeySpec) {
                throw IllegalArgumentException("Unsupported key, was expecting BAC or BAP key spec")
            }
            if (!session.state.isTerminal) {
                try {
                    // doBAC runs while the arguments are evaluated, so when it throws, no success
                    // state is stored.
                    accessState.setBacState(
                            5, // success
                            2, // match
                            secureKeySpec,
                            session.transceiver.doBAC(secureKeySpec)
                    )
                    return
                } catch (e: Exception) {
                    session.handleException(e, false)
                    val unexpected = session.state.isTerminal
                    val errors = session.errors
                    val logs = session.events
                    if (unexpected) {
                        logs.logThrowable(ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_BAC_FAILED_UNEXPECTEDLY, e)
                        errors.log(Level.WARNING, e)
                        accessState.setBacState(
                                4, // failed
                                5, // unexpected failure
                                secureKeySpec,
                                null
                        )
                        val fatal = ReaderStatus.FAILED_FATAL
                        fatal.code = 3
                        session.state = fatal
                        return
                    }
                    logs.logThrowable(ReadingErrorMessage.PRIMARY_ACCESS_CONTROL_BAC_FAILED_ACCESS_DENIED, e)
                    errors.log(Level.FINE, e)
                    // A ProtocolStepException whose step is 1 is recorded as failed, not supported (4, 4)
                    // rather than access denied. The session status is left unchanged.
                    if (e is ProtocolStepException && e.step == 1) {
                        accessState.setBacState(
                                4, // failed
                                4, // not supported
                                secureKeySpec,
                                null
                        )
                        return
                    }
                    accessState.setBacState(
                            4, // failed
                            9, // access denied
                            secureKeySpec,
                            null
                    )
                    return
                }
            }
        }
    }
    // </editor-fold>
}

/**
 * Maps the ordinal of a PaceSupport status to the access-control step's case: a PACE info found
 * (status 2) is case 1, none (status 3) is case 2; no result (status 1) is no case.
 */
object PaceSupportMappings {
    /**
     * Indexed in execute by StringUtils.ordinal of PaceSupport.status. Index 0 yields 0, which
     * matches no branch there, and indexes 1 and 2 yield cases 1 and 2. An index of 3 or above
     * lies outside the array and throws ArrayIndexOutOfBoundsException.
     */
    @JvmField
    val cases = intArrayOf(0, 1, 2)
}
