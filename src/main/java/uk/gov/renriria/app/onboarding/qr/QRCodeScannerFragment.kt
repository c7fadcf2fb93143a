package uk.gov.renriria.app.onboarding.qr

import app.analytics.ToggleControl
import app.base.BaseInjectedFragment
import javax.inject.Inject
import logging.Logger
import permissions.PermissionConditions
import ui.navigation.SnackbarFactory

/**
 * The onboarding's QR scanner screen (the scanQrFragment destination QrScanNavigator opens once
 * the camera permission is granted). It holds what its component (QrScanComponent, variant 8 of
 * BaseInjectedFragment) injects.
 */
class QRCodeScannerFragment : BaseInjectedFragment(8) {

    @Inject lateinit var analyticsLogger: ToggleControl
    @Inject lateinit var logger: Logger
    @Inject lateinit var permissionConditions: PermissionConditions
    @Inject lateinit var navigator: SnackbarFactory
}
