package uk.gov.garrivel.onboarding.qr.errors

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import analyticsevents.screenView
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import basefragments.BaseDialogFragment
import dialogbindings.QRCodeErrorDialogBinding
import javax.inject.Inject
import logging.AppLogger
import permissions.PermissionConditions
import qrerrorargs.QRCodeErrorDialogFragmentArgs

/**
 * Error dialog whose title, content, button text and analytics screen name all come from
 * navigation arguments.
 */
class QRCodeErrorDialogFragment : BaseDialogFragment(7) {

    private val args: QRCodeErrorDialogFragmentArgs by navArgs()

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: AppLogger

    private var binding: QRCodeErrorDialogBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QRCodeErrorDialogBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Runs on every dismissal, from the button or otherwise. Listeners get one empty bundle, so
     * only the key carries meaning.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        setFragmentResult(DISMISSED_RESULT_KEY, bundleOf())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val buttonText = args.buttonText
        val content = args.content
        val screenName = args.screenName
        val title = args.title

        // Populate views
        s()
        logger.debug(TAG, "arguments: Title - $title, Content - $content, Button - $buttonText")
        binding!!.title.setText(title)
        binding!!.content.setText(content)
        binding!!.button.apply {
            setText(buttonText)
            // The button only dismisses. The result itself is sent from onDismiss.
            setOnClickListener { dismiss() }

            analyticsLogger.logEvents(
                permissionConditions,
                arrayOf(AnalyticsEvent.screenView("QRCodeErrorDialogFragment", screenName))
            )
        }

        // Set dialog width
        val displayMetrics = resources.displayMetrics
        // Width is the screen width minus 48 raw pixels, so a 1080-pixel screen gives 1032.
        // Nothing is resized while dialog is null.
        dialog?.window?.setLayout(displayMetrics.widthPixels - 48, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * Companion::class names the companion object, so TAG is "Companion" and the key is
         * "Companion.dismissed".
         */
        val TAG: String = Companion::class.java.simpleName
        val DISMISSED_RESULT_KEY = "$TAG.dismissed"
    }
}
