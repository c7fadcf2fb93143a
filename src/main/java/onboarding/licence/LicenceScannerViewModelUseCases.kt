/*
 * Groups the four collaborators LicenceScannerViewModel needs: a store for each page's scan, the
 * wrapper it launches from, and the adapter it reads results through.
 */
package onboarding.licence

import usecases.SetBackScanUseCase
import usecases.SetFrontScanUseCase
import scanner.adapter.DrivingScannerWrapper
import scanner.adapter.ScannerAdapter

internal data class LicenceScannerViewModelUseCases(
    val setBackScan: SetBackScanUseCase,
    val setFrontScan: SetFrontScanUseCase,
    val startDrivingScan: DrivingScannerWrapper,
    val getDrivingScannerResults: ScannerAdapter,
)
