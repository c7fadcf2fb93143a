package nl.galtatia.nfclocation

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import app.capture.mrz.CommitSuccessCallback
import app.dispatch.SafeRunnable
import nfc.callback.DocumentInfo2
import nfc.callback.DocumentInfoRepository
import nfc.callback.ErrorCallback
import nfc.callback.ErrorFallbackHandler
import nfc.callback.LocalDatabases
import nfc.callback.LocalDeviceDB
import nfc.callback.LocationCallback
import nl.galtatia.iddoc.connector.api.MetadataRetriever
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.SuccessHandler

/**
 * This is the public API class to obtain NFC location information.
 * NFC Location manager class to get NFC reader and travel document locations.
 *
 * NFC reader location: manufacturer and device model are used.
 * Travel document location: document code and issuing country are used.
 */
@Keep
class NFCLocationManager {

	private val deviceDB: LocalDatabases
	private val documentDB: DocumentInfoRepository
	private val handler: Handler

	/**
	 * Creates the manager with the given databases and handler.
	 *
	 */
	internal constructor(deviceDB: LocalDatabases,
						 documentDB: DocumentInfoRepository,
						 handler: Handler) {
		this.deviceDB = deviceDB
		this.documentDB = documentDB
		this.handler = handler
	}

	/**
	 * Creates the manager with the databases of the session and a main thread handler.
	 *
	 */
	internal constructor(context: Context, readIDSession: ReadIDSession) {
		this.deviceDB = LocalDatabases(context, readIDSession)
		this.documentDB = DocumentInfoRepository(context, readIDSession)
		// Results from invokeCallback are posted to the main looper, so callbacks run on the main
		// thread.
		this.handler = Handler(Looper.getMainLooper())
	}

	/**
	 * Determines the device NFC location based on the specified manufacturer and device model.
	 * The call is done via the specified callback.
	 *
	 * @param deviceManufacturer       device manufacturer
	 * @param deviceModel              device model
	 * @param callback                 callback that returns the device NFC location
	 */
	fun getDeviceNFCLocation(deviceManufacturer: String?, deviceModel: String?, callback: ErrorCallback) {
		val successCallback = LocationCallback(this, callback, 1)
		// Ask the session for the NFC location if it can retrieve metadata.
		val sessionWrapper = deviceDB.sessionWrapper
		// The session is queried only when both manufacturer and model are given. Otherwise the
		// local database is used even if the session could retrieve metadata.
		if (sessionWrapper.value is MetadataRetriever && deviceManufacturer != null && deviceModel != null) {
			val errorCallback = ErrorFallbackHandler(successCallback, 2)
			(sessionWrapper.value as? MetadataRetriever
					?: throw IllegalStateException("Only call getNFCLocation() when canQuery() returns true!"))
					.getDeviceNFCLocation(
							deviceManufacturer,
							deviceModel,
							SafeRunnable(successCallback, 29),
							errorCallback
					)
		} else { // Otherwise check the local database and return whatever the result is.
			var result: DeviceNFCLocation? = null
			// With a null manufacturer or model, or no local database, the callback receives null.
			if (deviceManufacturer != null && deviceModel != null) {
				val nfcLocationDB = deviceDB.localDatabase
				if (nfcLocationDB != null) {
					val deviceKey = LocalDeviceDB.joinUpperCase(deviceManufacturer, deviceModel)
					// If no combined key can be built, no lookup is done and the result stays
					// null.
					if (deviceKey != null) {
						// Fall back to the manufacturer alone if the model is not known.
						result = nfcLocationDB.lookupLocation(deviceKey)
								?: LocalDeviceDB.joinUpperCase(deviceManufacturer, null)?.let(nfcLocationDB::lookupLocation)
					}
				}
			}
			successCallback.onSuccess(result) // Will deliver the result on the appropriate thread.
		}
	}

	/**
	 * Determines the NFC chip support for the document with the specified match code,
	 * country of issue, date of birth and date of expiry. The call is done via the specified callback.
	 *
	 * @param matchCode                 document match code
	 * @param issuingCountry            issuing country
	 * @param dateOfBirth               date of birth
	 * @param dateOfExpiry              date of expiry
	 * @param callback                  callback that returns the NFC chip support
	 */
	fun getDocNFCChipSupport(matchCode: String?, issuingCountry: String?, dateOfBirth: String?, dateOfExpiry: String?, callback: ErrorCallback) {
		// Create the success callback and get the metadata.
		val successCallback = LocationCallback(this, callback, 2)
		documentDB.getIcaoDocumentMetadata(
				matchCode,
				issuingCountry,
				dateOfBirth,
				dateOfExpiry,
				SuccessHandler { successCallback.onSuccess(DocumentInfoRepository.toNfcChipSupport(it as DocumentInfo2?)) }
		)
	}

	/**
	 * Determines the NFC chip support for the document with the specified document code, country
	 * of issue and EDL version.
	 * The call is done via the specified callback.
	 *
	 * @param documentCode             document code
	 * @param issuingCountry           issuing country
	 * @param edlVersion               EDL version
	 * @param callback                 callback that returns the NFC chip support
	 */
	fun getDocNFCChipSupport(documentCode: String?, issuingCountry: String?, edlVersion: String?, callback: ErrorCallback) {
		// A null or non-numeric version such as "2a" skips the lookup and reports
		// DEFAULT_CHIP_SUPPORT.
		val edlVersionValue = edlVersion?.toIntOrNull()
		if (edlVersionValue != null) {
			// Look up the EDL document metadata.
			val successCallback = LocationCallback(this, callback, 3)
			documentDB.getEdlDocumentMetadata(
					documentCode,
					issuingCountry,
					edlVersionValue,
					SuccessHandler { successCallback.onSuccess(DocumentInfoRepository.toNfcChipSupport(it as DocumentInfo2?)) }
			)
		} else {
			// Posted through the handler, so the callback runs later on the handler thread even
			// though the value is known now.
			invokeCallback(callback, DEFAULT_CHIP_SUPPORT)
		}
	}

	/**
	 * Determines the NFC location of the document with the specified match code, country of issue,
	 * date of birth and date of expiry.
	 * The call is done via the specified callback.
	 *
	 * @param matchCode                 document match code
	 * @param issuingCountry            issuing country
	 * @param dateOfBirth               date of birth
	 * @param dateOfExpiry              date of expiry
	 * @param callback                  callback that returns the document NFC location
	 */
	fun getDocNFCLocation(matchCode: String?, issuingCountry: String?, dateOfBirth: String?, dateOfExpiry: String?, callback: ErrorCallback) {
		// Create the success callback and get the metadata.
		val successCallback = CommitSuccessCallback(this, callback, matchCode, 11)
		documentDB.getIcaoDocumentMetadata(
				matchCode,
				issuingCountry,
				dateOfBirth,
				dateOfExpiry,
				SuccessHandler { successCallback.onSuccess(DocumentInfoRepository.toNfcLocation(it as DocumentInfo2?)) }
		)
	}

	/**
	 * Determines the NFC location of the document with the specified document code, country of issue
	 * and EDL version.
	 * The call is done via the specified callback.
	 *
	 * @param documentCode          document code
	 * @param issuingCountry        issuing country
	 * @param edlVersion            EDL version
	 * @param callback              callback that returns the document NFC location
	 */
	fun getDocNFCLocation(documentCode: String?, issuingCountry: String?, edlVersion: String?, callback: ErrorCallback) {
		val edlVersionValue = edlVersion?.toIntOrNull()
		if (edlVersionValue != null) {
			// Look up the EDL document metadata.
			val successCallback = LocationCallback(this, callback, 0)
			documentDB.getEdlDocumentMetadata(
					documentCode,
					issuingCountry,
					edlVersionValue,
					SuccessHandler { successCallback.onSuccess(DocumentInfoRepository.toNfcLocation(it as DocumentInfo2?)) }
			)
		} else {
			// Without a numeric EDL version, the location is always EDL.
			invokeCallback(callback, DocNFCLocation.EDL)
		}
	}

	/**
	 * Based on the document code, the default returned location can differ.
	 */
	private fun getDefaultDocumentChipLocation(documentCode: String?): DocNFCLocation = when {
		// A null or empty code, or an unlisted first letter, gives PASSPORT_FRONT_MIDDLE.
		documentCode == null -> DEFAULT_DOCUMENT_CHIP_LOCATION
		// Only the first letter is checked, e.g. "ID" gives ID_CARD and "P<" gives
		// PASSPORT_FRONT_MIDDLE.
		documentCode.startsWith("I") ||
				documentCode.startsWith("A") ||
				documentCode.startsWith("T") ||
				documentCode.startsWith("X") ||
				documentCode.startsWith("C") -> DocNFCLocation.ID_CARD
		documentCode.startsWith("P") -> DocNFCLocation.PASSPORT_FRONT_MIDDLE
		documentCode.startsWith("D") -> DocNFCLocation.EDL
		else -> DEFAULT_DOCUMENT_CHIP_LOCATION
	}

	private fun <T> invokeCallback(callback: ErrorCallback, result: T) {
		// The callback never runs inside this call. It runs after the handler processes the posted
		// runnable.
		handler.post { deliverResult(callback, result) }
	}

	/**
	 * Default values and the delivery of lookup results.
	 */
	@Keep
	companion object {

		@JvmField
		val DEFAULT_DOCUMENT_CHIP_LOCATION: DocNFCLocation = DocNFCLocation.PASSPORT_FRONT_MIDDLE

		@JvmField
		val DEFAULT_DEVICE_CHIP_LOCATION: DeviceNFCLocation = DeviceNFCLocation.BACK_TOP_MIDDLE

		@JvmField
		val DEFAULT_CHIP_SUPPORT: NFCChipSupport = NFCChipSupport.UNKNOWN

		@JvmStatic
		fun deliverResult(successCallback: ErrorCallback, result: Any?) {
			// Unlike the other deliver methods, this calls the callback directly, on the current
			// thread, and leaves null results as they are.
			successCallback.onResult(result)
		}

		@JvmStatic
		fun deliverDeviceLocation(thisRunnable: NFCLocationManager, successCallback: ErrorCallback, result: DeviceNFCLocation?) {
			// A missing device location is replaced by BACK_TOP_MIDDLE.
			thisRunnable.invokeCallback(successCallback, result ?: DEFAULT_DEVICE_CHIP_LOCATION)
		}

		@JvmStatic
		fun deliverDocumentLocation(thisRunnable: NFCLocationManager, successCallback: ErrorCallback, result: DocNFCLocation?) {
			// A missing document location becomes EDL, not DEFAULT_DOCUMENT_CHIP_LOCATION.
			thisRunnable.invokeCallback(successCallback, result ?: DocNFCLocation.EDL)
		}

		@JvmStatic
		fun deliverChipSupport(thisRunnable: NFCLocationManager, successCallback: ErrorCallback, result: NFCChipSupport?) {
			// A missing chip support value is replaced by UNKNOWN.
			thisRunnable.invokeCallback(successCallback, result ?: DEFAULT_CHIP_SUPPORT)
		}

		@JvmStatic
		fun deliverDocumentChipSupport(thisRunnable: NFCLocationManager, successCallback: ErrorCallback, result: NFCChipSupport?) {
			thisRunnable.invokeCallback(successCallback, result ?: DEFAULT_CHIP_SUPPORT)
		}

		@JvmStatic
		fun deliverDocumentLocationOrDefault(thisRunnable: NFCLocationManager, successCallback: ErrorCallback, docCode: String?, result: DocNFCLocation?) {
			// The fallback depends on the document code, e.g. "ID" gives ID_CARD and null gives
			// PASSPORT_FRONT_MIDDLE.
			thisRunnable.invokeCallback(successCallback, result ?: thisRunnable.getDefaultDocumentChipLocation(docCode))
		}
	}
}
