/*
 * Shows an error dialog whose title, message and originating screen name come from navigation
 * arguments, and logs an error analytics event for that screen once the view exists. The binding
 * is created in onCreateView, filled in onViewCreated and cleared in onDestroyView, so it is only
 * usable between those calls. The single button just dismisses the dialog.
 */
package uk.gov.garrivel.face.error

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import dialogs.BaseDialogFragment
import events.AnalyticsEvent
import faceerror.FaceScannerErrorDialogFragmentArgs
import javax.inject.Inject
import logging.AppLogger
import permissions.PermissionConditions
import views.ErrorDialogBinding

class FaceScannerErrorDialogFragment : BaseDialogFragment() {
    private val logTag = "FaceScannerErrorDialogFragment"
    private val args: FaceScannerErrorDialogFragmentArgs by navArgs()

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: AppLogger

    private var binding: ErrorDialogBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ErrorDialogBinding.inflate(inflater, container)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding releases the destroyed view hierarchy, because the dialog fragment
        // itself can outlive its view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retrieveScreen()

        logger.log(logTag, "arguments: ${args.title} and ${args.message}")

        // The non-null assertion depends on onCreateView having stored the binding before
        // onViewCreated runs.
        binding!!.apply {
            title.text = args.title
            message.text = args.message
            button.setOnClickListener { dismiss() }
        }

        analyticsLogger.log(
            permissionConditions,
            screenEvent(args.screenName)
        )
    }

    companion object {
        // analytics event for the screen that raised the error
        fun screenEvent(screenName: String): AnalyticsEvent =
            AnalyticsEvent.error("FaceScannerErrorDialogFragment", screenName)
    }
}
