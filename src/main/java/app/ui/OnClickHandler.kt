/*
 * Routes a view click to one of several actions chosen by the integer kind, casting subject and
 * payload to the types that kind expects. Kinds 0 and 1 merge several parameter sets into one
 * analytics event map, dispatch it under analytics permissions, then open a URL. Kind 2 logs a
 * retry button event and dismisses an error dialog. Kind 3 forwards a document type choice, and
 * any other kind invokes subject as a function on a link parameter payload. A subject or payload
 * of the wrong type for its kind throws ClassCastException when the click happens.
 */
package app.ui

import analytics.parameters.ButtonParameters
import analytics7.LinkParameters
import analytics.parameters.Parameters
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.view.View
import app.analytics.AnalyticsEvent
import app.dispatch2.resolveString
import app.helpers.buttonEvent
import app.helpers.dispatchPermittedEvents
import app.link.GenericLinkParameters
import app.mrz.input.DocumentSelectionFragment
import app.readid.helpers.DocumentTypeCollector
import bindings.ErrorDialogBinding
import support.ParameterMaps
import uk.gov.renriria.app.offboarding.result.mam.ResultsAreReadyMamFragment
import uk.gov.renriria.app.onboarding.qr.QRCodeScannerFragment
import uk.gov.renriria.app.onboarding.qr.errors.QRCodeErrorDialogFragment
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.ui.presentation.buttons.support.SupportButton

class OnClickHandler(
    val kind: Int,
    val subject: Any,
    val payload: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // Support button. The payload must be SupportButtonParameters, and the form URL's host
            // must be non-null, or the !! throws before anything is logged or opened.
            0 -> {
                (subject as SupportButton).apply {
                    val params = payload as SupportButtonParameters
                    // The permissions come from two string resources, and every branch below uses
                    // the same pair.
                    val permissions = AnalyticsPermissions.create(context.getString(2131952094), context.getString(2131951834))
                    val buttonParameters = ButtonParameters(
                        resources.resolveString(context, 2131952544, params.appName),
                        errorCode,
                        linkType = "generic link",
                    )
                    val parameters = arrayOf<Parameters>(
                        buttonParameters,
                        LinkParameters(params.supportFormUrl.host!!, null),
                        journeyType,
                    )

                    // Merge every parameter set into one event map
                    val map = LinkedHashMap<String, Any?>()
                    // The index advances only through the value that append returns; it is never
                    // incremented here, so append decides how far each step moves.
                    var index = 0
                    while (index < parameters.size) {
                        index = ParameterMaps.append(parameters[index], map, index, 1)
                    }
                    // If no parameter set stored a String under eventName, the event is named
                    // screen_view. A non-String value under that key also gives screen_view.
                    val eventName = map["eventName"] as? String ?: "screen_view"
                    dispatchPermittedEvents(analyticsLogger, permissions, permissionConditions, AnalyticsEvent(eventName, map))

                    // A missing handler for the URL is logged instead of crashing the click.
                    try {
                        customTabsLauncher.launch(context, params.supportFormUrl)
                    } catch (anfe: ActivityNotFoundException) {
                        logger.error(logTag, "Couldn't open the proceeding URL!: ${params.supportFormUrl}", anfe)
                    }
                }
            }
            // Results screen. The payload must be a Context, which is used to build the handback
            // URI with the APP_COMPLETE value.
            1 -> {
                (subject as ResultsAreReadyMamFragment).apply {
                    val handbackUrl = viewModel.value.buildHandbackUri(payload as Context, "APP_COMPLETE")

                    // Here the button parameters are nested inside link parameters, whereas kind 0
                    // passes them as a separate set.
                    val linkParameters = LinkParameters(
                        handbackUrl.host!!,
                        ButtonParameters(
                            resources.resolveString(requireContext(), 2131952504),
                            "APP_COMPLETE",
                            "generic_link",
                        ),
                    )
                    val analytics = analyticsLogger
                    val permissions = AnalyticsPermissions.create(
                        requireContext().getString(2131952094),
                        requireContext().getString(2131951834),
                    )
                    val conditions = permissionConditions
                    val parameters = arrayOf<Parameters>(
                        linkParameters,
                        LinkParameters(handbackUrl.host!!, null),
                        requiredParameters,
                    )

                    // Merge every parameter set into one event map
                    val map = LinkedHashMap<String, Any?>()
                    var index = 0
                    while (index < parameters.size) {
                        index = ParameterMaps.append(parameters[index], map, index, 1)
                    }
                    val eventName = map["eventName"] as? String ?: "screen_view"
                    dispatchPermittedEvents(analytics, permissions, conditions, AnalyticsEvent(eventName, map))

                    // FLAG_ACTIVITY_NEW_TASK starts the viewer in a new task rather than on this
                    // activity's stack.
                    val intent = Intent(Intent.ACTION_VIEW)
                        .setData(handbackUrl)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    try {
                        startActivity(intent)
                    } catch (anfe: ActivityNotFoundException) {
                        logger.error(_tag, "Couldn't navigate to the proceeding URL!: $handbackUrl", anfe)
                    }

                    // The hosting activity finishes whether or not the handback URL opened. The
                    // activity is null if the fragment is detached, and then nothing is finished.
                    activity?.finish()
                }
            }
            // QR error dialog. The payload must be the dialog's binding, and the retry button's
            // current text is sent as the button label.
            2 -> {
                (subject as QRCodeErrorDialogFragment).apply {
                    dispatchPermittedEvents(
                        analyticsLogger,
                        AnalyticsPermissions.create(
                            requireContext().getString(2131952094),
                            requireContext().getString(2131951834),
                        ),
                        permissionConditions,
                        buttonEvent(
                            "retry_qr_code_scan_button",
                            (payload as ErrorDialogBinding).retryButton.text.toString(),
                            QRCodeScannerFragment::class.java.name,
                        ),
                    )

                    dismissDialog()
                }
            }
            // This kind sends no analytics and passes the payload straight to the fragment.
            3 -> (subject as DocumentSelectionFragment).onDocumentTypeClicked(payload as DocumentTypeCollector)

            else -> (subject as (GenericLinkParameters) -> Unit).invoke(payload as GenericLinkParameters)
        }
    }
}
