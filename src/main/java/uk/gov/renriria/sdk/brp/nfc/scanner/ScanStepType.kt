/*
 * Gives the chip read's outcomes as navigation options. The fixed outcomes are ScanStepType
 * constants. Any other failure is a ScanStepNavigationOption carrying its FailureReason, so both
 * can go wherever a NavigationOption is expected.
 */
package uk.gov.renriria.sdk.brp.nfc.scanner

import com.pelmelin.core.results.FailureReason
import navigation.NavigationOption

/**
 * Where the residence permit's chip read leads (NfcScanner posts them): a read chip to its
 * confirmation, a missing chip to its error, a skipped reading to proving identity another way, a
 * refused access control to its error, and no answer to the generic error.
 */
enum class ScanStepType : NavigationOption {
    SCAN_START,
    SCAN_RETRY,
    SCAN_DONE,
    SCAN_ERROR,
    SCAN_CANCEL,
}

/** Any other failure of the chip read, named in the generic error's reason. */
data class ScanStepNavigationOption(val reason: FailureReason) : NavigationOption
