/*
 * Shows a full-screen error dialog for a network failure that cannot be retried, with its content
 * taken from navigation arguments. It logs a screen view as soon as the view is created, then
 * fills the message and sets up the support button. The action button finishes the activity along
 * with the ones below it that share its affinity. When the model has error data, a status line
 * appears and a second screen_view carrying endpoint and hash is logged.
 */
package uk.gov.garrivel.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs

import javax.inject.Inject

import uk.gov.garrivel.R

import analytics.AnalyticsLogger
import base.BaseDialog
import config.RemoteConfig
import databinding.DialogErrorNetworkUnrecoverableBinding
import events.AnalyticsEvent
import permissions.PermissionConditions

class ErrorNetworkUnrecoverableDialog : BaseDialog(3) {

    /**
     * Assigned in onCreateView and dereferenced with !! in onViewCreated, which therefore must run
     * after it.
     */
    private var binding: DialogErrorNetworkUnrecoverableBinding? = null

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var remoteConfig: RemoteConfig

    private val args: ErrorNetworkUnrecoverableDialogArgs by navArgs()

    private val viewModel: ErrorNetworkUnrecoverableViewModel by viewModels()

    private val TAG = ErrorNetworkUnrecoverableDialog::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogErrorNetworkUnrecoverableBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureDialog()
        analyticsLogger.log(
            permissionConditions,
            AnalyticsEvent.screenView(TAG, "ERROR_SCREEN", args.model.criJourney),
        )
        binding!!.apply {
            errorScreenAction.setOnClickListener {
                // finishAffinity finishes this activity and every activity below it in the task
                // with the same affinity, so the user gets no screen to go back to.
                requireActivity().finishAffinity()
            }

            supportButton.errorType = "network_unrecoverable_error"
            supportButton.setupButtons(criValvoNoTransactionId = args.model.hash)

            errorScreenMessage.text = resources.getString(
                args.messageRes,
                resources.getString(R.string.appName)
            )

            with(args.model) {
                // When error data exists, this block both reveals the status line and logs an
                // extra event. endpoint and hash are asserted non-null, so a model that reports
                // error data with either of them null throws here.
                if (hasErrorData()) {
                    errorScreenErrorDetails.run {
                        text = this@run.resources.getString(
                            R.string.somethingWentWrongErrorSubtitle,
                            this@with.statusCode,
                        )
                        visibility = View.VISIBLE
                    }
                    // linkedMapOf keeps the event parameters in the order they are written.
                    analyticsLogger.log(
                        permissionConditions,
                        AnalyticsEvent(
                            "screen_view",
                            linkedMapOf(
                                "screen_class" to TAG,
                                "screen_name" to "NETWORK-ERRORSCREEN",
                                "endpoint" to endpoint!!,
                                "hash" to hash!!,
                            )
                        )
                    )
                }
            }
        }
    }

    override fun getTheme(): Int = R.style.Theme_GarriVelAndroid_FullScreenDialog

    companion object
}
