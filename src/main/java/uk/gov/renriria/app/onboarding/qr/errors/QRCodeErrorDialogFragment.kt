/*
 * Shows an error dialog for the QR-code flow, with title, content and retry-button text taken from
 * navigation arguments. Dependencies are pulled from the host activity's generated component in
 * onAttach. Analytics events go through the ToggleControl together with an AnalyticsPermissions
 * key and the injected conditions. Every dismissal publishes an empty fragment result under
 * DISMISSED_RESULT_KEY, and a retry tap logs its event before dismissing, so the caller learns of
 * the retry only through that dismissal result.
 */
package uk.gov.renriria.app.onboarding.qr.errors

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import app.analytics.ToggleControl
import app.di.factories.ActivityScope
import app.helpers.AnalyticsEvents
import app.helpers.buttonEvent
import app.helpers.dispatchPermittedEvents
import app.qrcode.args.BaseDialogFragment
import app.qrcode.args.QRCodeErrorDialogFragmentArgs
import bindings.ErrorDialogBinding
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject
import logging.Logger
import permissions.PermissionConditions
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.qr.QRCodeScannerFragment
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

class QRCodeErrorDialogFragment : BaseDialogFragment(7) {

    private val args: QRCodeErrorDialogFragmentArgs by navArgs()

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var logger: Logger

    private var binding: ErrorDialogBinding? = null

    /**
     * Takes its fields from the host activity's component, as BaseInjectedFragment does for the
     * screens: the program writes no injector for this dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException unless the host activity implements GeneratedComponentManager
        // and its component is an ActivityScope.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        logger = component.appScope.loggerProvider.get() as Logger
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ErrorDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires for the retry button, back presses and outside touches alike, so the empty bundle
        // gives the listener no way to tell these apart.
        setFragmentResult(DISMISSED_RESULT_KEY, bundleOf())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val buttonText = args.buttonContent
        val content = args.content
        val screenName = args.screenName
        val title = args.title

        // Populate views
        logger.debug(TAG, "arguments: Title - $title, Content - $content, Button - $buttonText")
        binding!!.title.setText(title)
        binding!!.content.setText(content)
        // The key is the two string resources joined with no separator.
        val permissions = AnalyticsPermissions(
            requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)
        )
        binding!!.retryButton.apply {
            setText(buttonText)
            // The retry event is dispatched first, then the dialog is dismissed. The result itself
            // is sent from onDismiss.
            setOnClickListener {
                analyticsLogger.dispatchPermittedEvents(
                    permissions,
                    permissionConditions,
                    buttonEvent("retry_qr_code_scan_button", text.toString(), QRCodeScannerFragment::class.java.name)
                )
                dismiss()
            }

            // Sits outside the click listener, so the screen-view event is sent once each time the
            // view is created.
            analyticsLogger.dispatchPermittedEvents(
                permissions,
                permissionConditions,
                AnalyticsEvents.screenViewEvent("QRCodeErrorDialogFragment", screenName, DocumentType.UNDEFINED)
            )
        }

        // Set dialog width
        val displayMetrics = resources.displayMetrics
        // The 48 is subtracted in raw pixels, not dp, so on a 1080-pixel-wide screen the dialog is
        // 1032 pixels wide; the height follows the content.
        dialog?.window?.setLayout(displayMetrics.widthPixels - 48, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * The simple name of the companion object's class is "Companion", so TAG is "Companion"
         * and DISMISSED_RESULT_KEY is "Companion.dismissed".
         */
        val TAG: String = Companion::class.java.simpleName
        val DISMISSED_RESULT_KEY = "$TAG.dismissed"
    }
}
