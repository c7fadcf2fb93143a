/*
 * Runs one NFC read of an identity document for a ReadIDSession. It builds the reader and verifier
 * configuration from an MRTDReadRequest, takes the reader's progress events, and passes each one
 * to the client's MRTDProgressCallback and to analytics. notifyDocumentStart has to come before
 * notifyDataGroupFinished, because it sets documentType and notifyDataGroupFinished refuses to run
 * without it. Each finished data group is stored in dataGroupResults and interpreted into the
 * session's document content by the EU_EDL or ICAO_MRTD interpreter, and then the session's
 * consolidated identity data is refreshed. The NfcState kept under the session's "NFCState"
 * internal key, and the accessControlDone flag, are shared across these events. cancel locks the
 * transceiver before it stops the reading session and the verifier, then cancels the pending task.
 */
package nl.galtatia.nfcjmrtd

import app.helpers.PassportReader
import passport.reader.ResultHolder
import passport.reader.ShortCounter
import passport.reader.CardTransport
import passport.reader.ReaderOptions
import passport.reader.CardFileInfo
import passport.reader.MrtdDocumentUtil
import passport.reader.CompressedBlock
import passport.reader.DocumentData
import passport.reader.ErrorLogger
import passport.reader.ReadConfig
import passport.reader.CardReader
import passport.reader.ReaderStatus
import passport.reader.ReadingProgressMessage
import passport.reader.ReadingSession
import passport.reader.BouncyCastleSecurityProvider
import passport.reader.TraceLog
import passport.reader.ReaderConfig
import passport.reader.VerifierFactory
import passport.model.AccessControlData
import passport.model.AccessProtocol
import passport.model.DocumentType as ReaderDocumentType
import passport.model.Snapshot
import app.allavo.status.consolidate
import lds.CategoryEntry
import lds.DataGroupFile
import lds.Dg11File
import lds.Dg12File
import lds.Dg1File
import lds.Dg5File
import net.sf.scuba.data.Gender
import org.jmrtd.lds.DataGroup
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG12File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG7File
import org.jmrtd.lds.icao.ICAOCountry
import org.jmrtd.lds.icao.MRZInfo
import app.allavo.status.toAccessControlStatus
import app.allavo.status.toVerificationStatus
import mrtd.fields.MrtdReader
import mrtd.fields.MrzNameParser
import mrtd.fields.MrtdFieldUtil
import passport.nfc.IncrementCounter
import passport.nfc.NfcState
import passport.nfc.NfcStateUpdater
import passport.nfc.ReaderStartTime
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.logging.ImageType
import nl.galtatia.logging.NFCReaderPhase
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.EDLDocumentContentBuilder
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.util.Cancellable
import android.nfc.tech.IsoDep
import android.os.SystemClock
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.Security
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.security.spec.KeySpec
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.Future
import java.util.logging.Level
import java.util.zip.GZIPOutputStream

/**
 * Receives the reader's callbacks for a single read and can be cancelled. The IsoDep timeout
 * switches between the two values: timeout is applied when a data group starts, and readTimeout is
 * restored when a data group finishes. Because the restore sits in a finally block, it happens
 * even if interpretation throws. onDocumentFinishedRunnable runs first in notifyDocumentFinished,
 * before anything is logged or reported.
 */
class ConcurrentReadingTask(
    val readIDSession: ReadIDSession,
    val mrtdReadRequest: MRTDReadRequest,
    val readerStartTime: ReaderStartTime,
    val analyticsLogger: NfcReadAnalyticsLogger,
    val errorState: ReaderOptions?,
    val mrtdProgressCallback: MRTDProgressCallback,
    val initialBytes: ByteArray?,
    val isoDep: IsoDep,
    val timeout: Int,
    val readTimeout: Int,
    val onDocumentFinishedRunnable: Runnable
) : CardReader, Cancellable {

    /**
     * Passed to the client in the non-LIGHT onLDSFinished and onDocumentFinished callbacks. It
     * stays null unless something assigns it.
     */
    var sod: ByteArray? = null
    /**
     * Set by notifyDocumentStart. notifyDataGroupFinished uses it to choose between the ICAO and
     * EDL interpreter, and throws IllegalArgumentException while it is still null.
     */
    var documentType: DocumentType? = null
    var readConfig: ReadConfig? = null
    /**
     * The reader object that cancel locks on. While it is null, cancel only cancels pendingTask.
     */
    var transceiver: PassportReader? = null
    /**
     * Holds the EU_EDL data groups read so far. If it is null when an EDL group arrives, nothing
     * is stored and the session's document content is set to null.
     */
    var edlData: MrtdReader? = null
    /**
     * Holds the ICAO_MRTD data groups read so far. Like edlData, a null value makes every
     * interpretation leave the document content null.
     */
    var icaoData: MrzNameParser? = null
    /**
     * Taken from uptimeMillis in notifyDocumentStart. It is passed to logChipRead together with
     * readerStartTime, so chip-read analytics see both the reader start and the document start.
     */
    var documentStartTime: ReaderStartTime? = null
    /**
     * Makes sure NfcStateUpdater records access control only once per task. Whichever runs first
     * wins: onAccessControlFinished, or the BAC fallback in notifyDocumentFinished.
     */
    var accessControlDone = false
    /**
     * The background future of this read. cancel interrupts it only if it is neither cancelled nor
     * done yet.
     */
    var pendingTask: Future<*>? = null

    val nfcSession = readIDSession.nfcSession
    /**
     * Keyed by data group number, so notifyLdsFinished logs the groups in ascending order. For
     * example, DG11, DG1, DG2 arriving in that order are logged as 1, 2, 11. Null results are kept
     * here but skipped when logging.
     */
    val dataGroupResults = TreeMap<Int, Any?>()
    // The reader's error log (the merged app.dispatch.SafeRunnable's kind 23) goes to this read's analytics.
    val callbackRunner = ErrorLogger { level, throwable -> analyticsLogger.logThrowable(level, throwable) }
    /**
     * The verifier built in init from the request's trusted certificate stores. It is assigned
     * exactly once, inside the try block.
     */
    val trustStore: CardTransport

    init {
        // Adding a provider that is already installed is a no-op under JCA rules, so creating many
        // tasks does not pile up copies of BouncyCastle.
        Security.addProvider(BouncyCastleProvider())
        // push and pop come as a pair around the verifier creation. Putting pop in finally means
        // it still runs if createVerifier throws, and the exception then propagates out of the
        // constructor.
        val tracker = BouncyCastleSecurityProvider.push()
        try {
            trustStore = VerifierFactory.createVerifier(mrtdReadRequest.trustedCertStores, callbackRunner)
        } finally {
            BouncyCastleSecurityProvider.pop(tracker)
        }
        // Gets the session's NfcState, creating a new one if none is stored or the stored value
        // has another type. It applies IncrementCounter to that state and writes it back under the
        // same key, so later events read the updated object.
        val nfcState = IncrementCounter
        val existing = ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "NFCState")
        val state = if (existing is NfcState) existing else NfcState()
        nfcState.invoke(state)
        ReadIDSessionInternalStateProxy.setInternalState(readIDSession, "NFCState", state)
    }

    /**
     * Turns the request into a ReadConfig. It starts from fixed defaults, then sets document type,
     * access control, allowed FIDs, active authentication, EAC chip authentication and APDU sizing
     * from the request. Every field it sets here overrides the matching default.
     */
    fun createReaderConfig(request: MRTDReadRequest, bytes: ByteArray?): ReadConfig {
        val paceFirst: Boolean
        val bacEnabled: Boolean
        val fallbackEnabled: Boolean
        // Access-control table. BAC_ONLY gives BAC on, PACE not first and no fallback. PACE_ONLY
        // gives BAC off, PACE first and no fallback. Any other option turns BAC and fallback on
        // and takes PACE-first from isPACEPreferredOverBAC.
        when (mrtdReadRequest.accessControlOption) {
            MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> {
                paceFirst = false
                fallbackEnabled = false
                bacEnabled = true
            }
            MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> {
                bacEnabled = false
                fallbackEnabled = false
                paceFirst = true
            }
            else -> {
                paceFirst = mrtdReadRequest.isPACEPreferredOverBAC
                bacEnabled = true
                fallbackEnabled = true
            }
        }
        val defaults = ReadConfig(
            ReaderDocumentType.ICAO_MRTD, null, true, true, false, true, true, false, true,
            2, 1, 1, 5, null, 256, 223, 1373, true
        )
        val builder = ReadConfig(defaults)
        // A null document type on the request leaves builder.documentType null, because let is
        // skipped. It does not fall back to the ICAO_MRTD default.
        builder.documentType = request.documentType?.let {
            when (it) {
                DocumentType.ICAO_MRTD -> ReaderDocumentType.ICAO_MRTD
                DocumentType.EU_EDL -> ReaderDocumentType.EU_EDL
            }
        }
        builder.bacEnabled = bacEnabled
        builder.paceFirst = paceFirst
        builder.bacByDefault = request.isBACByDefaultEnabled
        val allowedFids = request.allowedFIDs
        // Copied into a new ArrayList, so later changes to the request's list do not reach the
        // config. A null list stays null.
        builder.allowedFids = if (allowedFids == null) null else ArrayList(allowedFids)
        builder.activeAuthenticationEnabled = request.isAAEnabled
        // The initial bytes are copied element by element into a fresh array, so the caller can
        // reuse its buffer without changing the config.
        if (bytes == null) {
            builder.initialBytes = null
        } else {
            val copy = ByteArray(bytes.size)
            System.arraycopy(bytes, 0, copy, 0, bytes.size)
            builder.initialBytes = copy
        }
        builder.eacCaEnabled = request.isEACCAEnabled
        builder.extendedLength = request.isExtendedLengthAPDUEnabled
        // Extended length raises the transceive limit from 256 to 65536. The block size then comes
        // from the request instead of the fixed 223.
        builder.maxTransceiveLength = if (request.isExtendedLengthAPDUEnabled) 65536 else 256
        builder.maxBlockSize = if (request.isExtendedLengthAPDUEnabled) {
            request.extendedLengthMaxBufferBlockSize
        } else {
            223
        }
        builder.fallbackEnabled = fallbackEnabled
        // The result is built by passing the configured builder to the ReadConfig constructor, the
        // same way the builder itself was made from defaults.
        return ReadConfig(builder)
    }

    /**
     * Stops the read. Inside a lock on the transceiver it logs the cancellation, marks an
     * unfinished session as stop-requested, closes the session's service and cancels the verifier.
     * After that it cancels pendingTask. Calling it with no transceiver and no pending task does
     * nothing.
     */
    override fun cancel() {
        val transport = transceiver
        if (transport != null) {
            synchronized(transport) {
                val reading = transport.readingSession as ReadingSession?
                if (reading != null) {
                    reading.events.logFlagEntry(ReadingProgressMessage.CANCELED_BY_USER)
                    var status = reading.state
                    // A session that is already FINISHED, FAILED or FAILED_FATAL keeps its state.
                    // Any other state is replaced by STOP_REQUESTED with code 1.
                    when (status) {
                        ReaderStatus.FINISHED, ReaderStatus.FAILED, ReaderStatus.FAILED_FATAL -> {}
                        else -> {
                            status = ReaderStatus.STOP_REQUESTED
                            status.code = 1
                        }
                    }
                    reading.state = status
                    // Closing the service ends the blocking transceive of the read just stopped.
                    PassportReader.closeService(reading)
                }
                (transport.verifier as CardTransport).cancel()
            }
        }
        // cancel(true) also interrupts the thread running the task. A task that is already
        // cancelled or done is left untouched.
        pendingTask?.let {
            if (!it.isCancelled && !it.isDone) {
                it.cancel(true)
            }
        }
    }

    /**
     * Stores an EU_EDL data group in edlData and then rebuilds the whole document content from
     * every group stored so far. Because of that, a group that arrives later still gets combined
     * with earlier ones. Each group's block has its own try/catch, so a bad group is only logged
     * and does not stop the others from filling their fields.
     */
    fun interpretEdlDataGroup(dataGroupNumber: Int, data: Any?) {
        when (dataGroupNumber) {
            // EDL groups 1, 5, 6, 11 and 12 are kept. Any other number is logged as an error and
            // not stored, although the content is still rebuilt.
            1 -> edlData?.let { it.secureSession = data as Dg1File? }
            5 -> edlData?.let { it.passiveAuth = data as Dg5File? }
            6 -> edlData?.let { it.dataReader = data as DG2File? }
            11 -> edlData?.let { it.chipAuth = data as Dg11File? }
            12 -> edlData?.let { it.eacAuth = data as Dg12File? }
            else -> Log.e("ConcurrentReadingTask", "Not interpreting DG$dataGroupNumber: ${data?.toString()}")
        }
        val interpreter = edlData
        val built: EDLDocumentContent? = if (interpreter != null) {
            val com = interpreter.accessControl
            val builder = interpreter.contentBuilder
            // The data group list and the LDS version are set only when the interpreter holds
            // access control data. The version is "major.minor", for example 1 and 0 give "1.0".
            if (com != null) {
                val list = com.dataGroupNumbers as List<Int>
                val header = builder.withDataGroupNumbers(list) as EDLDocumentContentBuilder
                header.withLdsVersion(com.majorVersion.toString() + "." + com.minorVersion)
            }
            val logger = MrtdReader.LOG
            interpreter.secureSession?.let { dg1 ->
                try {
                    val isoFmt = SimpleDateFormat("ddMMyyyy", Locale.ROOT)
                    val isoDash = SimpleDateFormat("yyyyMMdd", Locale.ROOT)
                    val usFmt = SimpleDateFormat("dd.MM.yyyy", Locale.ROOT)
                    val holder = dg1.mrzInfo
                    val issuanceStr = holder.issueDate
                    val placeOfBirth = holder.placeOfBirth
                    val country = holder.issuingState
                    val dateOfBirth = holder.dateOfBirth
                    var issuanceDate: Date? = null
                    try {
                        // Example: "01022030" parses to 1 February 2030 with the ddMMyyyy pattern.
                        // A string that does not parse leaves issuanceDate null and logs a
                        // warning, and the raw string is still reordered and stored.
                        issuanceDate = isoFmt.parse(issuanceStr)
                    } catch (e: ParseException) {
                        logger.log(Level.WARNING, "Parse error in date of issue", e)
                    }
                    val issuanceIso = MrtdFieldUtil.reorderDate(issuanceStr)
                    val expiryStr = holder.expiryDate
                    var expiryDate: Date? = null
                    try {
                        expiryDate = isoFmt.parse(expiryStr)
                    } catch (e: ParseException) {
                        logger.log(Level.WARNING, "Parse error in date of expiry", e)
                    }
                    val expiryIso = MrtdFieldUtil.reorderDate(expiryStr)
                    // Fillers become spaces and the ends are trimmed, for example "VAN<DER<BERG<<"
                    // becomes "VAN DER BERG". The name of holder below uses the untouched raw
                    // fields.
                    val priId = holder.surname.replace("<", " ").trim { it <= ' ' }
                    val secondId = holder.givenNames.replace("<", " ").trim { it <= ' ' }
                    val withCountry = builder.withPrimaryIdentifier(priId)
                        .withSecondaryIdentifier(secondId)
                        .withNameOfHolder(holder.surname + ", " + holder.givenNames)
                        .withDateOfBirth(MrtdFieldUtil.formatDate(dateOfBirth, isoDash, ""))
                        .withFullDateOfBirth(dateOfBirth)
                        .withInterpretedDateOfBirth(MrtdFieldUtil.formatDate(dateOfBirth, usFmt, ""))
                        .withDocumentNumber(holder.documentNumber)
                        .withIssuingCountry(country)
                    // A null issuing state gives an empty string. If ICAOCountry cannot resolve
                    // the code, the exception is logged and the raw code itself is used as the
                    // interpreted country.
                    val resolvedCountry = if (country == null) {
                        ""
                    } else {
                        val instance = try {
                            ICAOCountry.getInstance(country)
                        } catch (ex: Exception) {
                            MrtdFieldUtil.logger.log(Level.WARNING, "Unexpected exception", ex)
                            null
                        }
                        instance?.name ?: country
                    }
                    withCountry.withInterpretedIssuingCountry(resolvedCountry)
                        .withDateOfIssue(issuanceIso)
                        .withFullDateOfIssue(issuanceDate)
                        .withInterpretedDateOfIssue(MrtdFieldUtil.formatDate(issuanceDate, usFmt, ""))
                        .withDateOfExpiry(expiryIso)
                        .withFullDateOfExpiry(expiryDate)
                        .withInterpretedDateOfExpiry(MrtdFieldUtil.formatDate(expiryDate, usFmt, ""))
                        .withIssuingAuthority(holder.issuingAuthority)
                        .withPlaceOfBirth(placeOfBirth)
                        .withPlaceOfBirthAlt(placeOfBirth)
                    // Categories are cleared and then added again from DG1's field list. This way
                    // a rebuild never duplicates the categories from an earlier call.
                    val categories = ArrayList(dg1.fieldList as List<CategoryEntry>)
                    builder.clearCategories()
                    for (cat in categories) {
                        val docType = cat.category
                        val catIssuanceStr = cat.dateOfIssue
                        var catIssuanceDate: Date? = null
                        // A null or empty category date leaves its Date null and its dd.MM.yyyy
                        // string empty (""), and the reordered raw value is still stored.
                        if (catIssuanceStr != null) {
                            try {
                                if (catIssuanceStr.length > 0) catIssuanceDate = isoFmt.parse(catIssuanceStr)
                            } catch (e: ParseException) {
                                logger.log(Level.WARNING, "Parse error in date of issue", e)
                            }
                        }
                        val catIsoIssuance = MrtdFieldUtil.reorderDate(catIssuanceStr)
                        val catExpiryStr = cat.dateOfExpiry
                        var catExpiryDate: Date? = null
                        if (catExpiryStr != null) {
                            try {
                                if (catExpiryStr.length > 0) catExpiryDate = isoFmt.parse(catExpiryStr)
                            } catch (e: ParseException) {
                                logger.log(Level.WARNING, "Parse error in date of expiry", e)
                            }
                        }
                        val catIsoExpiry = MrtdFieldUtil.reorderDate(catExpiryStr)
                        val usIssuanceDate = catIssuanceDate?.let { MrtdFieldUtil.formatDate(it, usFmt, "") } ?: ""
                        val usExpiryDate = catExpiryDate?.let { MrtdFieldUtil.formatDate(it, usFmt, "") } ?: ""
                        builder.withCategory(CategoryInfo(docType, catIsoIssuance, catIssuanceDate, usIssuanceDate, catIsoExpiry, catExpiryDate, usExpiryDate))
                    }
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG1", ex)
                }
            }
            // DG5 gives exactly one signature image, with width and height set to 0 and the
            // group's description passed as the third argument. Earlier signature images are
            // cleared first.
            interpreter.passiveAuth?.let { dg5 ->
                try {
                    val img = dg5.description
                    val bais = ByteArrayInputStream(dg5.data)
                    val image = Image(0, 0, img, bais)
                    builder.clearSignatureImages().withSignatureImage(image)
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG5", ex)
                }
            }
            // Faces are cleared only when DG6 has face infos. An empty DG6 is logged and leaves
            // any faces already in the builder in place.
            interpreter.dataReader?.let { dg6 ->
                try {
                    val infos = dg6.faceInfos
                    if (!infos.isEmpty()) {
                        if (infos.size != 1) logger.info("Found ${infos.size} face infos in EF.DG6")
                        builder.clearFaceImages()
                        for (info in infos) {
                            for (face in MrtdFieldUtil.extractFaceImages(info)) {
                                builder.withFaceImage(face)
                            }
                        }
                    } else {
                        logger.info("No face infos in EF.DG6")
                    }
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG6", ex)
                }
            }
            interpreter.chipAuth?.let { dg11 ->
                try {
                    // The tags are decimal: 128, 135 and 136 are 0x80, 0x87 and 0x88. An absent
                    // tag leaves its field unset.
                    (dg11.values[128] as String?)?.let { builder.withPersonalNumber(it) }
                    (dg11.values[135] as String?)?.let { builder.withPlaceOfBirth(it) }
                    (dg11.values[136] as String?)?.let { builder.withCountryOfBirth(it) }
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG11", ex)
                }
            }
            interpreter.eacAuth?.let { dg12 ->
                try {
                    // Example: type 1 with reference "5,2" gives "Reference: DG 5, SEQ 2". Types other
                    // than 0 and 1 are labelled "Unknown".
                    val label = when (dg12.type.toInt()) {
                        0 -> "Direct"
                        1 -> "Reference"
                        else -> "Unknown"
                    }
                    builder.withSaiString("$label: ${dg12.describeReference()}").withSaiType(dg12.describeMethod())
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG12", ex)
                }
            }
            builder.build()
        } else {
            null
        }
        readIDSession.documentContent = built
    }

    /**
     * Stores an ICAO data group in icaoData and rebuilds the document content from all stored
     * groups, in the order DG1, DG2, DG7, DG11, DG12. Because DG11 is applied after DG1, a
     * non-empty DG11 personal number or place of birth replaces the value DG1 set.
     */
    fun interpretIcaoDataGroup(dataGroupNumber: Int, data: Any?) {
        when (dataGroupNumber) {
            1 -> icaoData?.let { it.mrzData = data as DG1File? }
            2 -> icaoData?.let { it.faceData = data as DG2File? }
            7 -> icaoData?.let { it.extendedData = data as DG7File? }
            11 -> icaoData?.let { it.personalData = data as DG11File? }
            12 -> icaoData?.let { it.documentData = data as DG12File? }
            // Groups 14 and 15 are accepted silently and not stored. Other unknown numbers are
            // logged as a warning.
            14, 15 -> { /* no-op */ }
            else -> Log.w("ConcurrentReadingTask", "Not interpreting DG$dataGroupNumber: ${data?.toString()}")
        }
        val interpreter = icaoData
        val built: ICAODocumentContent? = if (interpreter != null) {
            val com = interpreter.securityData
            val builder = interpreter.contentBuilder
            // Without security data, no data group numbers, LDS version or Unicode version are set
            // on the builder.
            if (com != null) {
                var dataGroupNumbers: List<Int> = MrtdDocumentUtil.getDataGroupNumbers(ReaderDocumentType.ICAO_MRTD, com) as List<Int>
                val overrideNumbers = ArrayList<Int>()
                if (!overrideNumbers.isEmpty()) {
                    dataGroupNumbers = overrideNumbers
                }
                builder.withDataGroupNumbers(dataGroupNumbers)
                builder.withLdsVersion(interpreter.securityData?.ldsVersion)
                builder.withUnicodeVersion(interpreter.securityData?.unicodeVersion)
            }
            val logger = MrzNameParser.logger
            interpreter.mrzData?.let { dg1 ->
                try {
                    val mrz = dg1.mrzInfo
                    // The birth date is interpreted against today's date. The result is used both
                    // as the interpreted birth date and as the reference for resolving the
                    // two-digit expiry year further down.
                    val normalizedDob = MrtdFieldUtil.parseBirthDate(mrz.dateOfBirth, Date())
                    val isoPrimary = MrtdFieldUtil.normalizeName(mrz.primaryIdentifier, true)
                    val isoSecondary = MrtdFieldUtil.normalizeName(mrz.secondaryIdentifier, true)
                    val withCountry = builder.withMrzPrimaryIdentifier(isoPrimary)
                        .withMrzSecondaryIdentifier(isoSecondary)
                        .withPrimaryIdentifier(isoPrimary)
                        .withSecondaryIdentifier(isoSecondary)
                        .withNameOfHolder(
                            MrtdFieldUtil.normalizeName(mrz.primaryIdentifier, true) + ", " +
                                MrtdFieldUtil.normalizeName(mrz.secondaryIdentifier, true)
                        )
                        .withDateOfBirth(mrz.dateOfBirth)
                        .withInterpretedDateOfBirth(normalizedDob)
                        .withInterpretedNationality(MrtdFieldUtil.lookupNationality(mrz.nationality))
                        .withGender(
                            when (mrz.gender) {
                                Gender.MALE -> ICAODocumentContent.Gender.MALE
                                Gender.FEMALE -> ICAODocumentContent.Gender.FEMALE
                                Gender.UNSPECIFIED -> ICAODocumentContent.Gender.UNSPECIFIED
                                Gender.UNKNOWN -> ICAODocumentContent.Gender.UNKNOWN
                                else -> ICAODocumentContent.Gender.UNKNOWN
                            }
                        )
                        .withDocumentCode(mrz.documentCode)
                        .withPersonalNumber(mrz.personalNumber)
                        .withDocumentNumber(mrz.documentNumber)
                        .withIssuingCountry(mrz.issuingState)
                    val issuingState = mrz.issuingState
                    // Same lookup as in the EDL path: a null state gives "", and a failed
                    // ICAOCountry lookup falls back to the raw code.
                    val resolvedCountry = if (issuingState == null) {
                        ""
                    } else {
                        val instance = try {
                            ICAOCountry.getInstance(issuingState)
                        } catch (ex: Exception) {
                            MrtdFieldUtil.logger.log(Level.WARNING, "Unexpected exception", ex)
                            null
                        }
                        instance?.name ?: issuingState
                    }
                    withCountry.withInterpretedIssuingCountry(resolvedCountry)
                        .withDateOfExpiry(mrz.dateOfExpiry)
                        .withInterpretedDateOfExpiry(
                            MrtdFieldUtil.resolveCenturyDate(Date(), mrz.dateOfExpiry, normalizedDob)
                        )
                        .withNationality(mrz.nationality)
                        .withInterpretedNationality(MrtdFieldUtil.lookupNationality(mrz.nationality))
                        // jmrtd's MRZInfo takes the optional data from the field of the MRZ's
                        // format; only TD1 has a second one.
                        .withOptionalData(mrz.optionalData1)
                        .withOptionalData2(
                            if (mrz.documentType == MRZInfo.DOC_TYPE_ID1)
                                mrz.optionalData2
                            else
                                null
                        )
                        .withMrzString(mrz.toString().replace("\n".toRegex(), ""))
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG1", ex)
                }
            }
            interpreter.faceData?.let { dg2 ->
                try {
                    val infos = dg2.faceInfos
                    // As with DG6, faces are cleared only when DG2 has face infos, so an empty DG2
                    // keeps the existing face images.
                    if (infos.isEmpty()) {
                        logger.info("No face infos in EF.DG2")
                    } else {
                        if (infos.size != 1) logger.info("Found ${infos.size} face infos in EF.DG2")
                        builder.clearFaceImages()
                        for (info in infos) {
                            for (face in MrtdFieldUtil.extractFaceImages(info)) {
                                builder.withFaceImage(face)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG2", ex)
                }
            }
            interpreter.extendedData?.let { dg7 ->
                try {
                    val images = ArrayList(dg7.images)
                    // Every DG7 image becomes a signature image with its own width, height and
                    // MIME type. Existing signatures are cleared only when at least one image is
                    // present.
                    if (images.isEmpty()) {
                        logger.info("No images in EF.DG7")
                    } else {
                        builder.clearSignatureImages()
                        for (img in images) {
                            val image = Image(img.width, img.height, img.mimeType, img.imageInputStream)
                            builder.withSignatureImage(image)
                        }
                    }
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG7", ex)
                }
            }
            val dateFormat = interpreter.dateFormat
            interpreter.personalData?.let { dg11 ->
                try {
                    val personalNumber = dg11.personalNumber
                    // Only a non-empty personal number replaces the one taken from DG1. A null or
                    // empty one leaves DG1's value in place.
                    if (personalNumber != null && personalNumber.length != 0) {
                        builder.withPersonalNumber(personalNumber)
                    }
                    dg11.custodyInformation?.let { builder.withCustodian(it) }
                    // With DG1 present, parseName gets the MRZ surname and an MRZ-style name. For
                    // example, surname "SMITH" and given names "ANNA" give "SMITH<<ANNA", and a
                    // null given name gives just "SMITH". If DG1 has not arrived yet, nulls are
                    // passed, and a later rebuild repeats this step once DG1 is there.
                    dg11.nameOfHolder?.let { fullName ->
                        val dg1 = interpreter.mrzData
                        if (dg1 == null) {
                            interpreter.parseName(null, null, fullName)
                        } else {
                            val lastName = dg1.mrzInfo.primaryIdentifier
                            val givenNames = dg1.mrzInfo.secondaryIdentifier
                            val mrzName = "$lastName${if (givenNames != null) "<<$givenNames" else ""}"
                            interpreter.parseName(lastName, mrzName, fullName)
                        }
                    }
                    // An empty full birth date is skipped. A date the interpreter's dateFormat
                    // cannot parse is logged and leaves the birth date from DG1 unchanged.
                    dg11.fullDateOfBirth?.let { dob ->
                        if (dob.isNotEmpty()) {
                            try {
                                dateFormat.parse(dob)?.let { parsed ->
                                    builder.withFullDateOfBirth(parsed)
                                }
                            } catch (ex: Exception) {
                                logger.log(Level.WARNING, "Unable to parse full date of birth $dob", ex)
                            }
                        }
                    }
                    dg11.otherNames.takeIf { it.isNotEmpty() }?.let { builder.withOtherNames(it) }
                    dg11.permanentAddress?.takeIf { it.isNotEmpty() }?.let { builder.withPermanentAddress(it) }
                    dg11.placeOfBirth?.takeIf { it.isNotEmpty() }?.let { builder.withPlaceOfBirth(it) }
                    dg11.profession?.let { builder.withProfession(it) }
                    dg11.telephone?.let { builder.withTelephone(it) }
                    dg11.title?.let { builder.withTitle(it) }
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG11", ex)
                }
            }
            interpreter.documentData?.let { dg12 ->
                try {
                    // The raw issue date is always stored. The interpreted dd.MM.yyyy form is
                    // added only when dateFormat parses it, and a parse failure is logged without
                    // dropping the raw value.
                    dg12.dateOfIssue?.let { rawDate ->
                        builder.withDateOfIssue(rawDate)
                        try {
                            val issueDate = dateFormat.parse(rawDate)
                            issueDate?.let {
                                val out = SimpleDateFormat("dd.MM.yyyy", Locale.ROOT)
                                builder.withDateOfIssue(rawDate).withInterpretedDateOfIssue(MrtdFieldUtil.formatDate(it, out, null))
                            }
                        } catch (ex: Exception) {
                            logger.log(Level.WARNING, "Unable to parse full date of issue $rawDate", ex)
                        }
                    }
                    dg12.issuingAuthority?.let { builder.withIssuingAuthority(it) }
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG12", ex)
                }
            }
            builder.build()
        } else {
            null
        }
        readIDSession.documentContent = built
    }

    /**
     * Records the outcome of an access control attempt. The first call per task records the
     * protocol and status in the session's NfcState. Every call logs to analytics, updates
     * nfcSession and notifies the client.
     */
    fun onAccessControlFinished(
        type: AccessProtocol,
        keySpec: KeySpec,
        readerAccessControlStatus: AccessControlData,
        extendedReaderStatus: CardFileInfo
    ) {
        val status = readerAccessControlStatus.toAccessControlStatus()
        val readerStatus = extendedReaderStatus.state
        if (!accessControlDone) {
            // Maps the reader's protocol enum onto the model's AccessControlType one to one.
            val mapped = when (type) {
                AccessProtocol.UNKNOWN -> AccessControlType.UNKNOWN
                AccessProtocol.BAC -> AccessControlType.BAC
                AccessProtocol.BAP -> AccessControlType.BAP
                AccessProtocol.PACE -> AccessControlType.PACE
                AccessProtocol.TA -> AccessControlType.TA
            }
            NfcStateUpdater.updateNfcState(readIDSession, mapped, status, readerStatus)
            accessControlDone = true
        }
        analyticsLogger.remoteLogger.log(status)
        analyticsLogger.logNfcCommunication(NFCReaderPhase.ACCESS_CONTROL, extendedReaderStatus)
        // Any state other than READING counts as a failure for nfcSession, whichever protocol was
        // used.
        if (readerStatus != ReaderStatus.READING) {
            nfcSession.onBACFailed()
        }
        nfcSession.accessControlStatus = status
        // If the client callback throws, the exception is logged and sent as an analytics event
        // instead of propagating into the reader. The same pattern protects every callback in this
        // class.
        try {
            mrtdProgressCallback.onAccessControlFinished(readIDSession, keySpec, status, readerStatus)
        } catch (t: Throwable) {
            Log.e("ConcurrentReadingTask", "Exception in onAccessControlFinished callback", t)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, t)
        }
    }

    /**
     * Forwards the start of access control to the client. A throwing callback is only logged and
     * reported.
     */
    fun notifyAccessControlStart(accessControlType: AccessProtocol, keySpec: KeySpec) {
        try {
            mrtdProgressCallback.onAccessControlStart(readIDSession, keySpec)
        } catch (t: Throwable) {
            Log.e("ConcurrentReadingTask", "Exception in onAccessControlStart callback", t)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, t)
        }
    }

    /**
     * Stores one finished data group, flags it to nfcSession if the reader is no longer READING,
     * interprets it into the document content and re-consolidates the identity data. The finally
     * block restores readTimeout and notifies the client even if interpretation or the
     * documentType check throws.
     */
    fun notifyDataGroupFinished(
        dataGroupNumber: Int,
        data: Any?,
        bytes: ByteArray?,
        extendedReaderStatus: CardFileInfo
    ) {
        val readerStatus = extendedReaderStatus.state
        try {
            // Stored before interpretation, so notifyLdsFinished sees the group even when
            // interpreting it fails.
            dataGroupResults[dataGroupNumber] = data
            if (readerStatus != ReaderStatus.READING) {
                nfcSession.onDGFailed(dataGroupNumber)
            }
            nfcSession.onDGFinished(dataGroupNumber, bytes)
            when (requireNotNull(documentType) { "DocumentType should have been set in onDocumentStart" }) {
                DocumentType.ICAO_MRTD -> interpretIcaoDataGroup(dataGroupNumber, data)
                DocumentType.EU_EDL -> interpretEdlDataGroup(dataGroupNumber, data)
            }
            // The consolidated identity data is created on first use and then reused, so each
            // group adds to the same object.
            val consolidated = readIDSession.consolidatedIdentityData
                ?: ConsolidatedIdentityData().also { readIDSession.consolidatedIdentityData = it }
            consolidated.consolidate(readIDSession)
        } finally {
            isoDep.setTimeout(readTimeout)
            try {
                // LIGHT sessions get null instead of the raw group bytes in the callback. Every
                // other session type receives the bytes.
                if (readIDSession.sessionType == SessionType.LIGHT)
                    mrtdProgressCallback.onDGFinished(readIDSession, dataGroupNumber, null, readerStatus)
                else
                    mrtdProgressCallback.onDGFinished(readIDSession, dataGroupNumber, bytes, readerStatus)
            } catch (t: Throwable) {
                Log.e("ConcurrentReadingTask", "Exception in onDGFinished callback", t)
                AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, t)
            }
        }
    }

    /**
     * Applies the data-group timeout before the client is told the group has started.
     * notifyDataGroupFinished puts readTimeout back afterwards.
     */
    fun notifyDataGroupStart(dataGroupNumber: Int) {
        isoDep.setTimeout(timeout)
        try {
            mrtdProgressCallback.onDGStart(readIDSession, dataGroupNumber)
        } catch (t: Throwable) {
            Log.e("ConcurrentReadingTask", "Exception in onDGStart callback", t)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, t)
        }
    }

    /**
     * Finishes the read: it runs onDocumentFinishedRunnable, records BAC as the access control if
     * nothing was recorded before, stores the result details in NfcState, sends a gzipped trace
     * and chip-read analytics, and notifies the client. IOException can come from the gzip stream.
     */
    @Throws(IOException::class)
    fun notifyDocumentFinished(
        type: ReaderDocumentType,
        dataGroups: HashMap<Int, ResultHolder>,
        accessControlStatus: AccessControlData,
        verificationStatus: Snapshot,
        extendedReaderStatus: CardFileInfo,
        readResultDetails: DocumentData?
    ) {
        onDocumentFinishedRunnable.run()
        val dgBytes = copyDataGroups(dataGroups)
        val readerStatus = extendedReaderStatus.state
        // This BAC record applies only when no access control was recorded yet, the option is not
        // PACE_PREFERRED, the verdict and reason codes are 1 and 0, and the reader ended
        // FAILED_FATAL with code 5. If any one of these does not hold, NfcState gets no access
        // control entry from this call.
        if (!accessControlDone &&
            MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED != mrtdReadRequest.accessControlOption &&
            1 == accessControlStatus.primaryVerdictCode &&
            0 == accessControlStatus.primaryReasonCode &&
            ReaderStatus.FAILED_FATAL == readerStatus &&
            5 == readerStatus.code
        ) {
            val ac = accessControlStatus.toAccessControlStatus()
            NfcStateUpdater.updateNfcState(readIDSession, AccessControlType.BAC, ac, readerStatus)
            accessControlDone = true
        }
        val stateUpdate = { s: NfcState -> s.stateData = readResultDetails }
        // Same get-or-create-then-store pattern as in init, here saving readResultDetails, which
        // may be null, into the shared NfcState.
        val existing = ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "NFCState")
        val state = if (existing is NfcState) existing else NfcState()
        stateUpdate.invoke(state)
        ReadIDSessionInternalStateProxy.setInternalState(readIDSession, "NFCState", state)
        val traceEntries = TraceLog.entries
        var pos = traceEntries.size
        // Starts at 1, matching the single leading byte written into the gzip stream below.
        var bytesRead = 1
        // Walk back from the newest entry until about 32000 bytes of trace are collected
        while (pos > 0 && bytesRead < 32000) {
            // Example: with five 10000-byte entries the loop stops at pos 1 with 40001 counted, so
            // the newest four entries are kept. The window can go over 32000 by up to one entry,
            // and with fewer bytes in total every entry is kept.
            pos--
            bytesRead += (traceEntries[pos] as CompressedBlock).size
        }
        // The gzip stream is closed by the inner use before toByteArray runs, so the returned
        // bytes include the gzip trailer.
        val zipped = ByteArrayOutputStream().use { byteOut ->
            GZIPOutputStream(byteOut).use { gz ->
                gz.write(1)
                // Writes the selected entries from oldest to newest, starting at the first entry
                // the backward walk kept.
                for (entry in traceEntries.asSequence().drop(pos)) {
                    (entry as CompressedBlock).writeTo(gz)
                }
            }
            byteOut.toByteArray()
        }
        analyticsLogger.remoteLogger.logNFCTraceLog(zipped)
        analyticsLogger.logChipRead(mrtdReadRequest, readerStatus, readerStartTime, documentStartTime)
        analyticsLogger.logNfcCommunication(NFCReaderPhase.DOCUMENT, extendedReaderStatus)
        // A reader status code of 3 also logs a tag-lost event before the logs are sent.
        if (readerStatus.code == 3) analyticsLogger.remoteLogger.logTagLost()
        analyticsLogger.sendLogs()
        try {
            // As with data groups, LIGHT sessions get neither the SOD nor the group bytes at the
            // end of the document.
            if (readIDSession.sessionType == SessionType.LIGHT)
                mrtdProgressCallback.onDocumentFinished(readIDSession, null, null, readerStatus)
            else
                mrtdProgressCallback.onDocumentFinished(readIDSession, sod, dgBytes, readerStatus)
        } catch (t: Throwable) {
            Log.e("ConcurrentReadingTask", "Exception in onDocumentFinished callback", t)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, t)
        }
    }

    /**
     * Starts a new document. It sets documentType for later data group calls, marks the document
     * start for analytics, and clears results left over from any earlier document, so
     * notifyLdsFinished only logs this document's groups.
     */
    fun notifyDocumentStart(readerDocumentType: ReaderDocumentType) {
        val docType = when (readerDocumentType) {
            ReaderDocumentType.ICAO_MRTD -> DocumentType.ICAO_MRTD
            ReaderDocumentType.EU_EDL -> DocumentType.EU_EDL
        }
        documentType = docType
        nfcSession.onDocumentStart(docType)
        documentStartTime = ReaderStartTime(SystemClock.uptimeMillis())
        dataGroupResults.clear()
        analyticsLogger.remoteLogger.logTagFound()
        try {
            mrtdProgressCallback.onDocumentStart(readIDSession, docType)
        } catch (t: Throwable) {
            Log.e("ConcurrentReadingTask", "Exception in onDocumentStart callback", t)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, t)
        }
    }

    /**
     * Called once the LDS is read. It logs whether an extended-length fallback was triggered, logs
     * every non-null stored group with a handler that fits its type, and then notifies the client.
     */
    fun notifyLdsFinished(dataGroups: HashMap<Int, ResultHolder>, extendedReaderStatus: CardFileInfo) {
        val dgBytes = copyDataGroups(dataGroups)
        // Filter out null values and cast to non-null
        val filteredDataGroups = dataGroupResults
            .filterValues { it != null }
            .mapValues { it.value!! }
        // Any response whose status word matches the 0x6700 mask triggers the extended length fallback
        val anyAlert = extendedReaderStatus.files.any {
            ((it as ShortCounter).value.toInt() and 0x6700).toShort() == 0x6700.toShort()
        }
        val eventLogger = analyticsLogger.remoteLogger
        eventLogger.logNFCextendedLengthFallbackTriggered(anyAlert)
        analyticsLogger.logNfcCommunication(NFCReaderPhase.LDS_BUFFERING, extendedReaderStatus)
        // Raw bytes come from the reader's own map. A group that has no bytes there is skipped by
        // the two generic branches but still logged by the specific ones.
        for ((key, dataGroup) in filteredDataGroups) {
            val raw = dgBytes[key]
            val loggedSession = analyticsLogger.readIDSession
            // DG1File and DG11File are jmrtd DataGroup subclasses, so they must be checked before
            // the generic DataGroup branch, or they would be logged as plain groups.
            when (dataGroup) {
                is DG1File -> {
                    // DG1 is logged once for each image type, with that side's VIZ MRZ and its
                    // stored scores. Types other than FRONT, BACK and CUSTOM, and values that are
                    // not float arrays, get null scores.
                    val vizImages = loggedSession.vizImages
                    for (type in ImageType.entries) {
                        val name = NfcReadAnalyticsLogger.getVizMrz(vizImages, type)
                        val scores = when (type) {
                            ImageType.FRONT ->
                                ReadIDSessionInternalStateProxy.getInternalState(loggedSession, "viz_scores_front")
                            ImageType.BACK ->
                                ReadIDSessionInternalStateProxy.getInternalState(loggedSession, "viz_scores_back")
                            ImageType.CUSTOM ->
                                ReadIDSessionInternalStateProxy.getInternalState(loggedSession, "viz_scores_custom")
                            else -> null
                        } as? Array<FloatArray>
                        eventLogger.log(dataGroup, type, name, scores)
                    }
                }
                is DG11File -> eventLogger.log(dataGroup, filteredDataGroups[1] as DG1File?)
                is Dg12File -> {
                    // Only the first image type's VIZ MRZ is passed. The others are computed but
                    // not used.
                    val types = ImageType.entries.map { NfcReadAnalyticsLogger.getVizMrz(loggedSession.vizImages, it) }
                    eventLogger.log(dataGroup, types.first())
                }
                is DataGroup -> if (raw != null) eventLogger.log(dataGroup, raw)
                is DataGroupFile -> if (raw != null) eventLogger.log(dataGroup)
                else -> Log.w("NfcReadAnalyticsLogger", "Could not log DG$key")
            }
        }
        val readerStatus = extendedReaderStatus.state
        try {
            if (readIDSession.sessionType == SessionType.LIGHT)
                mrtdProgressCallback.onLDSFinished(readIDSession, null, null, readerStatus)
            else
                mrtdProgressCallback.onLDSFinished(readIDSession, sod, dgBytes, readerStatus)
        } catch (t: Throwable) {
            Log.e("ConcurrentReadingTask", "Exception in onLDSFinished callback", t)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, t)
        }
    }

    /**
     * Saves the verification result on nfcSession before the client callback, so the callback can
     * already read it. Analytics are logged after the callback.
     */
    fun notifyVerificationFinished(verificationStatus: Snapshot, extendedReaderStatus: CardFileInfo) {
        val verification = verificationStatus.toVerificationStatus()
        nfcSession.verificationStatus = verification
        try {
            mrtdProgressCallback.onVerificationFinished(readIDSession, extendedReaderStatus.state)
        } catch (t: Throwable) {
            Log.e("ConcurrentReadingTask", "Exception in onVerificationFinished callback", t)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, t)
        }
        analyticsLogger.remoteLogger.log(verification)
        analyticsLogger.logNfcCommunication(NFCReaderPhase.VERIFICATION, extendedReaderStatus)
    }

    companion object {
        @JvmStatic
        fun createVerificationConfig(request: MRTDReadRequest): ReaderConfig {
            val defaults = ReaderConfig(ReaderDocumentType.ICAO_MRTD, true, true, true)
            val builder = ReaderConfig(defaults)
            // The verifier's flags: active runs the document-signer and hash checks, extended active
            // authentication, verified EAC chip authentication (ParallelVerifier).
            builder.active = request.isDSCSEnabled
            builder.extended = request.isAAEnabled
            builder.verified = request.isEACCAEnabled
            return ReaderConfig(builder)
        }

        @JvmStatic
        fun copyDataGroups(dataGroups: HashMap<Int, ResultHolder>): LinkedHashMap<Int, ByteArray> =
            LinkedHashMap<Int, ByteArray>().apply {
                dataGroups.forEach { (tag, data) ->
                    put(tag, data.bytes)
                }
            }
    }
}
