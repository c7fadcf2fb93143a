/*
 * Runs a single-shot QR scan: onViewCreated logs the screen view and builds a CodeScanner,
 * onResume starts its preview and onPause releases the camera. A decoded app link is opened in
 * IdCheckAppActivity, which reads the link's query parameters; any other code, or a scanner error,
 * navigates to the QR error screen. The preview restarts when the scanner view is tapped or when
 * the error dialog reports that it was dismissed. Navigation and activity starts are posted to the
 * main looper because the scanner's callbacks may arrive off the main thread.
 */
package uk.gov.renriria.app.onboarding.qr

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.analytics.ToggleControl
import app.base.BaseInjectedFragment
import app.di.factories.CameraPermissionErrorArgs
import app.helpers.AnalyticsEvents
import app.helpers.dispatchPermittedEvents
import app.idcheck.pages.CameraAccessErrorPages
import app.qrscan.QrScannerToErrorDirections
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.google.zxing.BarcodeFormat
import javax.inject.Inject
import logging.Logger
import navigation.NavigationHelper
import permissions.PermissionConditions
import ui.navigation.SnackbarFactory
import ui.snackbar.BackNavigationListener
import uk.gov.renriria.app.IdCheckAppActivity
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.qr.errors.QRCodeErrorDialogFragment
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * The onboarding's QR scanner screen (the scanQrFragment destination QrScanNavigator opens once
 * the camera permission is granted). It holds what its component (QrScanComponent, variant 8 of
 * BaseInjectedFragment) injects. The scanner is built in onViewCreated and released on every
 * pause, so onResume starts the preview again.
 */
class QRCodeScannerFragment : BaseInjectedFragment(8), BackNavigationListener {

    /**
     * Reading any of these before injection throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var analyticsLogger: ToggleControl
    @Inject lateinit var logger: Logger
    @Inject lateinit var permissionConditions: PermissionConditions
    @Inject lateinit var navigator: SnackbarFactory

    /**
     * Assigned in onViewCreated, which the lifecycle runs before onResume and onPause, so both
     * find it set.
     */
    lateinit var codeScanner: CodeScanner

    private var scannerView: CodeScannerView? = null

    /** The last path segments of the app links that a QR code may hold. */
    val actions = arrayOf("link", "open")

    /**
     * Posts the navigation to the main looper, so it always runs on the main thread whichever thread
     * calls it. Needs an attached fragment, because requireContext throws otherwise.
     */
    fun postNavigation(directions: NavDirections) {
        // A new Handler is made on each call, and the block is queued rather than run inline, even
        // when called on the main thread.
        Handler(requireContext().mainLooper).post { NavigationHelper.navigate(this, directions) }
    }

    /**
     * Back checks the camera permission: with camera access the flow goes on to the
     * restart-desktop-journey screen. Without it, the camera-denied error page is shown.
     */
    override fun navigateBack() {
        val directions: NavDirections =
            if (permissionConditions.isPermissionGranted(AndroidPermissions.CAMERA)) {
                QrScannerToRestartDesktopJourney
            } else {
                CameraPermissionErrorArgs(CameraAccessErrorPages.cameraAccessPage, false, false)
            }
        postNavigation(directions)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The value super returns is dropped; this fragment's own layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_qr_code_scanner, container, false)
        scannerView = view.findViewById(R.id.scanner_view)
        return view
    }

    override fun onPause() {
        // Cleared before the camera is released and before super.onPause, which undoes the flag
        // that onViewCreated set.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // The camera is released on every pause.
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs after super.onResume; startPreview reopens the camera that onPause released.
        codeScanner.startPreview()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The permissions key is the two resource strings joined, primary first.
        analyticsLogger.dispatchPermittedEvents(
            AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) +
                    requireContext().getString(R.string.ga_secondary_key)
            ),
            permissionConditions,
            screenEvent
        )
        // Set on entry and cleared again in onPause.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Throws if onCreateView found no scanner_view in the layout.
        val scannerView = scannerView!!
        // A new scanner is created for each view, replacing any earlier one.
        codeScanner = CodeScanner(requireContext(), scannerView).apply {
            autoFocusMode = AutoFocusMode.SAFE
            camera = CodeScanner.CAMERA_BACK
            // Decoding is limited to QR codes.
            formats = listOf(BarcodeFormat.QR_CODE)
            isAutoFocusEnabled = true
            // SINGLE mode stops the preview after one decode, so each further scan needs
            // startPreview, from a tap or from the dialog's dismissal.
            scanMode = ScanMode.SINGLE
            decodeCallback = DecodeCallback { onDecoded(it.text) }
            // Camera or decode errors go to the same error screen as a code that is not a link.
            errorCallback = ErrorCallback { showError() }
        }
        scannerView.setOnClickListener { codeScanner.startPreview() }
        // When the QR error dialog reports that it was dismissed, the scan is tried again.
        setFragmentResultListener(QRCodeErrorDialogFragment.DISMISSED_RESULT_KEY) { _, _ -> codeScanner.startPreview() }
    }

    /**
     * A code holding an app link (its last path segment one of [actions]) opens the app's activity
     * with that link, as the web journey's link does; any other code is an error.
     */
    private fun onDecoded(code: String) {
        // Uri.parse doesn't validate; plain text such as "hello" parses with "hello" as its last
        // segment and fails the check.
        val link = Uri.parse(code)
        // A code with no path gives a null last segment, which is not in actions, so it counts as
        // an error.
        if (link.lastPathSegment in actions) {
            // requireContext runs when the post is handled, so it throws if the fragment has
            // detached in the meantime.
            Handler(requireContext().mainLooper).post {
                // An explicit component plus the scanned link as data; the activity reads
                // sessionId and autoHandback from that link.
                startActivity(Intent(Intent.ACTION_VIEW, link, requireContext(), IdCheckAppActivity::class.java))
            }
        } else {
            showError()
        }
    }

    private fun showError() {
        // All three texts come from resources, so the error screen shows the same message for
        // every failure.
        postNavigation(
            QrScannerToErrorDirections(
                buttonContent = getString(R.string.qr_code_error_button),
                content = getString(R.string.qr_code_error_content),
                title = getString(R.string.qr_code_error_title),
            )
        )
    }

    companion object {
        /**
         * Built once, when the companion is first used, and shared by every instance.
         */
        val screenEvent = AnalyticsEvents.screenViewEvent(
            screenClass = "QRCodeScannerFragment",
            screenName = "QR_SCANNER",
            documentType = DocumentType.UNDEFINED
        )

        private val QrScannerToRestartDesktopJourney =
            ActionOnlyNavDirections(R.id.action_QRCodeScannerFragment_to_restartDesktopJourneyFragment)
    }
}
