/*
 * Turns a metadata query and an optional document version into a MetadataRetrievedEvent for
 * analytics. buildMetadataEvent copies the query fields into a DocumentMetadataQuery and derives a
 * validity value from the birth and expiry dates. It reads the version's flags and renders its bit
 * fields through SixBitFormatter and SevenBitFormatter, both of which rely on toBinaryString
 * below.
 */
package analytics6

import java.text.SimpleDateFormat
import java.util.Locale

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.DocumentMetadataQuery
import nl.galtatia.analytics.models.MetadataRetrievedData
import nl.galtatia.analytics.models.MetadataRetrievedEvent
import nl.galtatia.mrtd.model.DocumentMetadata

import app.document.DocumentVersion
import app.metadata.MetadataQuery

fun buildMetadataEvent(baseEventData: AnalyticsManager.BaseEventData, source: DocumentMetadata.Source, timestamp: Long, metadataQuery: MetadataQuery, documentVersion: DocumentVersion?): MetadataRetrievedEvent {
	val documentCode = metadataQuery.documentCode
	val issuingCountry = metadataQuery.issuingCountry
	val dateOfExpiry = metadataQuery.dateOfExpiry
	val edlVersion = metadataQuery.edlVersion
	val query = DocumentMetadataQuery(
		dateOfExpiry,
		edlVersion,
		documentCode,
		issuingCountry
	)

	var validUntil: String? = null
	val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
	val dateOfBirth = metadataQuery.dateOfBirth
	// Both date strings must be present and must match the pattern, because SimpleDateFormat.parse
	// throws a ParseException otherwise.
	if (dateOfBirth != null && dateOfExpiry != null) {
		val birthDate = format.parse(dateOfBirth)
		val expiryDate = format.parse(dateOfExpiry)
		validUntil = documentVersion?.findValidUntil(birthDate, expiryDate).toString()
	}
	// Each byte becomes its lowest six bits, joined with the default ", " separator; for example,
	// bytes 5 and 3 give "000101, 000011".
	val accessControlSupport = documentVersion?.accessControlSupportBits?.joinToString(transform = SixBitFormatter)
	val extendedLengthApduSupport = documentVersion?.extendedLengthApduFallbackSupported
	val firstIssued = documentVersion?.firstIssuedDate
	// Maps the enum to fixed names, and a missing version yields null.
	val chipSupport = when (documentVersion?.chipSupport) {
		null -> null
		DocumentVersion.ChipSupport.SUPPORTED -> "SUPPORTED"
		DocumentVersion.ChipSupport.UNSUPPORTED -> "UNSUPPORTED"
		DocumentVersion.ChipSupport.UNKNOWN -> "UNKNOWN"
		DocumentVersion.ChipSupport.NO_CHIP -> "NO_CHIP"
	}
	val nfcReadLocationBits = documentVersion?.nfcReadLocationBits?.joinToString(transform = SevenBitFormatter)
	val documentMetadata = nl.galtatia.analytics.models.DocumentMetadata(
		accessControlSupport,
		timestamp,
		validUntil,
		extendedLengthApduSupport,
		firstIssued,
		chipSupport,
		nfcReadLocationBits,
		query,
		source.name
	)
	val retrievedData = MetadataRetrievedData(documentMetadata)
	return MetadataRetrievedEvent(baseEventData, retrievedData)
}

// The lowest bitCount bits as 0/1 characters, most significant bit first
fun Byte.toBinaryString(bitCount: Short): String {
	var value = this
	return buildString {
		repeat(bitCount.toInt()) {
			// Takes the lowest remaining bit and prepends it, so bits come out most significant
			// first; for example, 5 with bitCount 6 prepends 1,0,1,0,0,0 and yields "000101".
			insert(0, (value.toInt() and 0b1).toByte())
			value = (value.toInt() shr 1).toByte()
		}
	}
}
