/*
 * Shows a full-screen error dialog for a network failure the user can retry, with its content
 * taken from navigation arguments. onCreateView inflates the binding and builds the analytics
 * parameters from the journey. onViewCreated depends on both: it fills the texts, wires the
 * buttons and logs one screen event. Either main button logs a click, closes the dialog and hands
 * the chosen option back as a fragment result under RESULT_KEY.
 */
package uk.gov.garrivel.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import io.ktor.http.HttpStatusCode

import javax.inject.Inject

import uk.gov.garrivel.R
import uk.gov.garrivel.ui.presentation.errors.ErrorScreenOption

import analytics.AnalyticsLogger
import base.BaseDialog
import databinding.DialogErrorNetworkRecoverableBinding
import events.AnalyticsEvent
import params.NetworkErrorParams
import params.RequiredAnalyticsParams
import params.ScreenParams
import permissions.PermissionConditions
import util.englishString

class ErrorNetworkRecoverableDialog : BaseDialog(2) {

    /**
     * Assigned in onCreateView and read with !!, so it must not be touched before the view exists.
     */
    private var binding: DialogErrorNetworkRecoverableBinding? = null
    private val args: ErrorNetworkRecoverableDialogArgs by navArgs()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Set in onCreateView, and read by the click handlers and the screen event built in
     * onViewCreated, so those rely on onCreateView having run first.
     */
    private lateinit var requiredAnalyticsParams: RequiredAnalyticsParams

    private val TAG = ErrorNetworkRecoverableDialog::class.java.simpleName

    /**
     * Logs the click and pops this dialog off the navigation back stack. It then publishes the
     * option as a fragment result whose request key and bundle key are both RESULT_KEY, so a
     * listener registered for that key receives TRY_AGAIN or DO_IT_LATER.
     */
    private fun returnResult(result: ErrorScreenOption, eventName: AnalyticsEvent) {
        analyticsLogger.log(permissionConditions, eventName)
        findNavController().popBackStack()

        setFragmentResult(RESULT_KEY, bundleOf(RESULT_KEY to result))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogErrorNetworkRecoverableBinding.inflate(inflater, container, false)
        requiredAnalyticsParams = RequiredAnalyticsParams(args.model.criJourney)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureDialog()
        binding!!.apply {
            errorScreenTitle.text = resources.getString(args.titleRes)

            // The message resource takes the app name as its format argument.
            message.text = resources.getString(args.messageRes, resources.getString(R.string.appName))

            tryAgainButton.run {
                text = resources.getString(args.buttonRes)
                setOnClickListener {
                    returnResult(ErrorScreenOption.TRY_AGAIN, AnalyticsEvent.clickEvent(TAG, requiredAnalyticsParams))
                }
            }

            doLaterButton.setOnClickListener {
                returnResult(ErrorScreenOption.DO_IT_LATER, AnalyticsEvent.clickEvent(TAG, requiredAnalyticsParams))
            }

            supportButton.run {
                errorType = "recoverable_network_error"
                setupButtons(criValvoNoTransactionId = args.model.hash)
            }

            with(args.model) {
                // The status line is shown only when the model reports error data; otherwise the
                // view keeps the visibility set in its layout.
                if (hasErrorData()) {
                    errorDetails.run {
                        text = this@run.resources.getString(
                            R.string.somethingWentWrongErrorSubtitle,
                            statusCode,
                        )
                        visibility = View.VISIBLE
                    }
                }
            }

            // A missing endpoint becomes an empty string and a missing status code becomes 500, so
            // a model with neither still logs endpoint "" and status 500. The screen name comes
            // from englishString for titleRes rather than from the shown title text.
            val event = AnalyticsEvent.fromParams(
                ScreenParams(
                    TAG,
                    "ERROR_SCREEN",
                    englishString(
                        resources,
                        requireContext(),
                        args.titleRes,
                    )
                ),
                NetworkErrorParams(
                    "",
                    args.model.endpoint ?: "",
                    args.model.statusCode ?: HttpStatusCode.InternalServerError.value,
                ),
                requiredAnalyticsParams,
            )
            analyticsLogger.log(permissionConditions, event)
        }
    }

    override fun getTheme(): Int = R.style.Theme_GarriVelAndroid_FullScreenDialog

    companion object {
        /**
         * Used as the fragment result request key and as the bundle key, so a receiver reads the
         * option back with the same constant.
         */
        const val RESULT_KEY = "ErrorNetworkRecoverableDialog.buttonResult"
    }
}
