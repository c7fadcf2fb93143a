/*
 * Builds an NfcStartedEvent that records how an MRTD read request is configured.
 * buildNfcStartedEvent copies the request's flags into an NfcConfig and translates its two enum
 * options into analytics enums. It then nests that config with a fixed string inside
 * NfcStartedData and attaches the base event data.
 */
package analytics6

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.NfcConfig
import nl.galtatia.analytics.models.NfcStartedData
import nl.galtatia.analytics.models.NfcStartedDataNfc
import nl.galtatia.analytics.models.NfcStartedEvent
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder

fun buildNfcStartedEvent(baseEventData: AnalyticsManager.BaseEventData, mrtdReadRequest: MRTDReadRequest): NfcStartedEvent {
	val nfcConfig = NfcConfig(
		mrtdReadRequest.isAAEnabled,
		mrtdReadRequest.accessControlOption.let {
			// The when is exhaustive over the builder enum, so a new option fails to compile until
			// it is mapped here.
			when (it) {
				MRTDReadRequestBuilder.AccessControlOption.AUTO -> NfcConfig.AccessControlPreference.AUTO
				MRTDReadRequestBuilder.AccessControlOption.BAC_PREFERRED -> NfcConfig.AccessControlPreference.BAC_PREFERRED
				MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED -> NfcConfig.AccessControlPreference.PACE_PREFERRED
				MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> NfcConfig.AccessControlPreference.BAC_ONLY
				MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> NfcConfig.AccessControlPreference.PACE_ONLY
			}
		},
		mrtdReadRequest.allowedFIDs?.map { it.toShort().toInt() },
		mrtdReadRequest.allowResumeNFCReading,
		mrtdReadRequest.isBACByDefaultEnabled,
		mrtdReadRequest.cscaKeyStoreType,
		mrtdReadRequest.isDebugModeEnabled,
		mrtdReadRequest.isDSCSEnabled,
		mrtdReadRequest.isEACCAEnabled,
		mrtdReadRequest.extendedLengthAPDUPreference.let {
			when (it) {
				MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.AUTO -> NfcConfig.ExtendedLengthPreference.AUTO
				MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.DISABLED -> NfcConfig.ExtendedLengthPreference.DISABLED
			}
		},
		mrtdReadRequest.extendedLengthMaxBufferBlockSize,
	)
	return NfcStartedEvent(
		baseEventData,
		NfcStartedData(
			NfcStartedDataNfc(
				nfcConfig,
				"4.113.0"
			)
		)
	)
}
