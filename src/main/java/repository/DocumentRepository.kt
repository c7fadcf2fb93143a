/*
 * Holds the state of the current document scan: a numeric state, the NFC access key, the MRZ scan
 * outcome, document info and chip support. clear() returns the first four to their starting values
 * and logs, while chipSupport keeps its value. equals and hashCode compare the same four fields
 * and ignore chipSupport.
 */
package repository

import app.dispatch2.NfcScanOutcome
import util.getSimpleClassName
import logging.Loggable
import logging.Logger2
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.results.NFCChipSupport
import scan.ScanOutcomes
import state.StateHolder

class DocumentRepository(private val logger: Logger2) : Loggable, StateHolder {
	var state = 2
	var accessKey : NFCAccessKey? = null
	var mrzState: NfcScanOutcome = ScanOutcomes.INITIAL
	var documentInfo : DocumentInfo? = null
	var chipSupport : NFCChipSupport = NFCChipSupport.UNKNOWN

	// mutates internal state
	override fun clear() {
		state = 2
		accessKey = null
		mrzState = ScanOutcomes.INITIAL
		documentInfo = null
		logger.debug(getSimpleClassName(this), "Cleared repository")
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is DocumentRepository) return false

		if (state != other.state) return false
		if (accessKey != other.accessKey) return false
		if (mrzState != other.mrzState) return false
		if (documentInfo != other.documentInfo) return false

		return true
	}

	override fun hashCode(): Int {
		// Combines the same fields as equals with the usual multiplier 31, so the hash changes
		// whenever one of them is mutated.
		var result = state
		result = 31 * result + (accessKey?.hashCode() ?: 0)
		result = 31 * result + mrzState.hashCode()
		result = 31 * result + (documentInfo?.hashCode() ?: 0)
		return result
	}
}
