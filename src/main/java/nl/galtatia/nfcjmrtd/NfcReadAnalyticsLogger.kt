/*
 * Turns document metadata, chip read outcomes, NFC communication counters and throwables into
 * calls on a RemoteLogger created per session, which sendLogs later sends. DocumentVersion codes
 * are mapped onto the logging model's enums, and document dates are parsed by the companion helper
 * first. The timing of a chip read is split into a find phase and a read phase, taken from two
 * reader timestamps and the current uptime.
 */
package nl.galtatia.nfcjmrtd

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.metadata.MetadataQuery
import nfc.callback.DocumentInfo2
import nl.galtatia.logging.ImageType
import nl.galtatia.logging.NFCReaderPhase
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.mrtd.model.AccessControlLimitation
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.NFCReadLocation
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VIZImages
import passport.nfc.ReaderStartTime
import passport.reader.CardFileInfo
import passport.reader.ReaderStatus
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.logging.Level
import app.util.StringUtils
import app.document.DocumentVersion
import passport.reader.ShortCounter

/**
 * Logs the analytics of NFC chip reads of a session to the remote logger.
 */
class NfcReadAnalyticsLogger(context: Context, readIDSession: ReadIDSession) {

	val readIDSession: ReadIDSession = readIDSession
	/**
	 * Logger that sends the logged events remotely.
	 */
	val remoteLogger = RemoteLogger.create(context, readIDSession)

	fun logDocumentMetadata(metadataQuery: MetadataQuery, documentMetadataResult: DocumentInfo2) {
		remoteLogger.run {
			logNfcVersion("4.113.0", "4.113.0")
			logDocumentMetadataDatabase(documentMetadataResult.source, documentMetadataResult.timestamp)
			logDocumentMetadataQuery(metadataQuery.documentCode, metadataQuery.issuingCountry, metadataQuery.dateOfExpiry, metadataQuery.edlVersion)
			// A null metadata record returns from logDocumentMetadata itself, so only the version,
			// database and query get logged. Otherwise the birth date is parsed with offset 0 and
			// the expiry date with offset 70, and both go to findValidUntil.
			val documentVersion = documentMetadataResult.metadata ?: return
			// Zero means that no value is set.
			logDocumentMetadataInfo(
					documentVersion.chipSupport?.let {
						// Null (no value set) logs as null.
						when (it) {
							DocumentVersion.ChipSupport.NO_CHIP -> NFCChipSupport.NO_NFC_CHIP
							DocumentVersion.ChipSupport.SUPPORTED -> NFCChipSupport.SUPPORTED
							DocumentVersion.ChipSupport.UNKNOWN -> NFCChipSupport.UNKNOWN
							DocumentVersion.ChipSupport.UNSUPPORTED -> NFCChipSupport.UNSUPPORTED
						}
					},
					documentVersion.readLocation.let {
						// Zero is null, and the codes 1..5 are DocumentVersion's read locations.
						if (it == 0) null else when (StringUtils.ordinal(it)) {
							0 -> NFCReadLocation.PASSPORT_FRONT_MIDDLE
							1 -> NFCReadLocation.PASSPORT_FRONT_LOW
							2 -> NFCReadLocation.PASSPORT_INNER_BACK_MIDDLE
							3 -> NFCReadLocation.ID_MIDDLE
							4 -> NFCReadLocation.DL_MIDDLE
							else -> throw NoWhenBranchMatchedException()
						}
					},
					documentVersion.accessControlLimitationAndroid.let {
						// Zero is null, and the codes 1..4 are DocumentVersion's BAC/PACE limitations.
						if (it == 0) null else when (StringUtils.ordinal(it)) {
							0 -> AccessControlLimitation.NONE
							1 -> AccessControlLimitation.NO_PACE
							2 -> AccessControlLimitation.NO_BAC
							3 -> AccessControlLimitation.UNKNOWN
							else -> throw NoWhenBranchMatchedException()
						}
					},
					documentVersion.extendedLengthApduFallbackSupported,
					documentVersion.firstIssuedDate.let { firstIssueDate ->
						var result: Long? = null
						// The date is read as yyyyMMdd at UTC midnight and logged in epoch
						// milliseconds. A null or unparseable value logs null, and the unparseable
						// case also logs a warning.
						if (firstIssueDate != null)
							try {
								result = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
										.apply { timeZone = TimeZone.getTimeZone("UTC") }
										.parse(firstIssueDate)?.time
							} catch (exception: Exception) {
								Log.w("MRTDAnalyticsLogger", "Failed to parse the date: $firstIssueDate with format: yyyyMMdd")
							}
						result
					},
					documentVersion.findValidUntil(
							parseDocumentDate(0, metadataQuery.dateOfBirth),
							parseDocumentDate(70, metadataQuery.dateOfExpiry)
					)?.time
			)
		}
	}

	fun logThrowable(level: Level, throwable: Throwable) {
		remoteLogger.log(level, throwable)
	}

	fun logNfcCommunication(level: NFCReaderPhase, cardFileInfo: CardFileInfo) {
		remoteLogger.log(
				level,
				cardFileInfo.version,
				cardFileInfo.timeC.toInt(),
				cardFileInfo.timeB.toInt(),
				cardFileInfo.timeA.toInt(),
				cardFileInfo.tag,
				cardFileInfo.flags,
				cardFileInfo.state.toString()
		)
		cardFileInfo.files.forEach {
			// Every entry must be a ShortCounter, or the cast throws and the remaining entries are
			// not logged.
			it as ShortCounter
			// Masking with 0xFFFF logs the status word as unsigned, so a short of -28672 is logged
			// as 36864.
			remoteLogger.logNFCCommunicationStatusCode(
					level,
					it.value.toInt() and 0xFFFF,
					it.count
			)
		}
	}

	fun logChipRead(
			readRequest: MRTDReadRequest,
			mrtdReadStatus: ReaderStatus,
			startTime: ReaderStartTime,
			endTime: ReaderStartTime?
	) = remoteLogger.run {
		// READING and FAILED_CAN_CONTINUE both count as a successful read. This flag gates the
		// read-time event and the extended-length flag.
		val isSuccessfulRead = (mrtdReadStatus == ReaderStatus.READING || mrtdReadStatus == ReaderStatus.FAILED_CAN_CONTINUE)
		// This value is only ever true or null, never false.
		val isExtendedLengthApduUsed = if (isSuccessfulRead && readRequest.isExtendedLengthAPDUEnabled) true else null
		if (endTime != null) {
			val startTimeLongValue = startTime.time
			val endTimeLongValue: Long = endTime.time
			// The read phase runs from endTime to now on SystemClock.uptimeMillis, so endTime.time
			// must come from that same clock. For example, start 1000, end 1500 and now 4000 log a
			// find time of 500 and a read time of 2500.
			val nowValue = SystemClock.uptimeMillis()
			logNFCFindTime(endTimeLongValue - startTimeLongValue)
			val readTimeLongValue = nowValue - endTimeLongValue
			if (isSuccessfulRead) {
				logNFCReadTime(readTimeLongValue)
			}
		}
		logChipRead(isSuccessfulRead, isExtendedLengthApduUsed)
	}

	fun sendLogs() = remoteLogger.send()

	companion object {

		@JvmStatic
		fun getVizMrz(vizImages: VIZImages?, imageType: ImageType): String? {
			if (vizImages == null) {
				return null
			}
			// A missing image or OCR session gives null.
			return when (imageType) {
				ImageType.FRONT -> vizImages.frontVizImage?.vizocrSession?.mrz
				ImageType.BACK -> vizImages.backVizImage?.vizocrSession?.mrz
				ImageType.CUSTOM -> vizImages.customVizImage?.vizocrSession?.mrz
				else -> {
					// Any other image type logs a warning and yields null instead of throwing.
					Log.w("MRTDAnalyticsLogger", "Unsupported image type $imageType")
					null
				}
			}
		}

		/**
		 * Parses a date in yyMMdd or yyyyMMdd format.
		 * Two-digit years are resolved from a start that lies (offset mod 100) - 100 years from now.
		 */
		private fun parseDocumentDate(expiryYearOffset: Int, source: String?): Date? = source?.let {
			try {
			when (it.length) {
				6 -> SimpleDateFormat("yyMMdd", Locale.getDefault()).run {
					val calendar = Calendar.getInstance().apply {
						// With offset 70 the two-digit window starts 30 years ago, so expiry years
						// reach up to 70 years ahead. With offset 0 it starts 100 years ago, so
						// birth years stay in the past century.
						add(Calendar.YEAR, -100 + expiryYearOffset % 100)
					}
					set2DigitYearStart(calendar.time)
					parse(it)
				}
				8 -> SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(it)
				else -> null
			}
			} catch (exception: ParseException) {
				// Only ParseException is caught, and an unparseable string gives findValidUntil a
				// null date.
				null
			}
		}
	}
}
