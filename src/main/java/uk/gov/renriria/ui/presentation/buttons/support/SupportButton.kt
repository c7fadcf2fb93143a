/*
 * Shows a support button that, when tapped, logs an analytics event and opens a support form in a
 * custom tab. The first init block pulls dependencies from the view's component, then journeyType
 * is read from the journey repository and the inflated binding is attached as a child.
 * setupButtons must be called before the button does anything. It builds the form URI from string
 * resources, the session id and the error code, then installs the click listener and the label.
 */
package uk.gov.renriria.ui.presentation.buttons.support

import app.analytics.ToggleControl
import app.context.ComponentManager
import app.di.factories.ScreenModule
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import customtabs.CustomTabsLauncher
import dagger.hilt.android.AndroidEntryPoint
import databinding.SupportButtonBinding
import javax.inject.Inject
import logging.Logger
import analytics7.ButtonParameters
import analytics7.DigitalIdentityParameters
import analytics7.LinkParameters
import app.dispatch2.AnalyticsEventBuilder
import app.dispatch2.StringResolver
import helpers.dispatchPermittedEvents
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import permissions.PermissionConditions
import app.repository2.JourneyStateRepository
import app.ui.SupportButtonParameters
import app.link.ResourcesSource as SupportFormUri
import ui.resources.ResourceProvider as SupportFormData
import uk.gov.renriria.ui.R
import handover.WebHandoverSessionReader as SyvaLiaSessionReader

@AndroidEntryPoint
class SupportButton(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val tag = "SupportButton"

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var customTabsLauncher: CustomTabsLauncher

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var syvaLiaRepository: SyvaLiaSessionReader

    @Inject
    lateinit var supportFormUri: SupportFormUri

    // Injects the fields from the view's component (as GenericLink does) before the initialisers
    // below read them. Nothing provides a CustomTabsLauncher, so one is made here.
    init {
        // Skipped when drawn by a design tool, where isInEditMode is true, so the lateinit fields
        // stay unset there.
        if (!isInEditMode) {
            val component = ComponentManager(this).generatedComponent() as ScreenModule
            analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
            logger = component.appScope.loggerProvider.get() as Logger
            customTabsLauncher = CustomTabsLauncher()
            permissionConditions = component.activityScope.permissionConditionsProvider.get() as PermissionConditions
            syvaLiaRepository = component.featureScope.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
            supportFormUri = component.activityScope.resourceProviderProvider.get() as SupportFormUri
        }
    }

    /**
     * Inflated without a parent; the second init block attaches its root to this layout.
     */
    private val binding = SupportButtonBinding.inflate(LayoutInflater.from(context))

    /**
     * Sent with the analytics event on click, while the form URI uses the setupButtons argument,
     * so the two can differ.
     */
    var errorCode: String = ""
    /**
     * Evaluated during construction after the first init block has set syvaLiaRepository, because
     * initialisers run in declaration order. The repository must also be a JourneyStateRepository
     * or the cast throws.
     */
    private val journeyType: DigitalIdentityParameters =
        DigitalIdentityParameters((syvaLiaRepository as JourneyStateRepository).journeyType.journeyType)

    init {
        addView(binding.root)
    }

    fun setupButtons(errorCode: String?) {
        // The injected object must also be a ResourceProvider, or this cast throws
        // ClassCastException.
        val supportFormData = supportFormUri as SupportFormData
        val resources = supportFormData.res

        val sessionId = (syvaLiaRepository as JourneyStateRepository).sessionId
        val fromUrl = "https://" + resources.getString(R.string.url_scheme_https)
        // Uri.Builder percent-encodes each query value; the result appends support_service_path to
        // support_service with four query parameters.
        val uri: Uri = Uri.parse(resources.getString(R.string.support_service))
            .buildUpon()
            .appendPath(resources.getString(R.string.support_service_path))
            .appendQueryParameter("appErrorCode", errorCode)
            .appendQueryParameter("appSessionId", sessionId)
            .appendQueryParameter("fromURL", fromUrl)
            .appendQueryParameter("theme", "id_check_app")
            .build()

        val supportButtonParameters = SupportButtonParameters(
            appName = resources.getString(R.string.app_name),
            supportFormUrl = uri
        )
        binding.delegate.setOnClickListener {
            // The permission key joins two string resources, and the event combines the button,
            // link host and journey parameters. uri.host!! throws if the support_service URL has
            // no host.
            dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions(context.getString(2131952094) + context.getString(2131951834)),
                permissionConditions,
                AnalyticsEventBuilder.build(
                    ButtonParameters(
                        StringResolver.resolve(resources, context, R.string.generic_error_view_button_support),
                        this.errorCode,
                        action = "generic link",
                    ),
                    LinkParameters(uri.host!!, null),
                    journeyType,
                ),
            )
            // ActivityNotFoundException is only logged; nothing else happens on that tap.
            try {
                customTabsLauncher.launch(context, supportButtonParameters.supportFormUrl)
            } catch (e: ActivityNotFoundException) {
                logger.error(tag, "Couldn't open the proceeding URL!: ${supportButtonParameters.supportFormUrl}", e)
            }
        }
        // The label uses the same string resource as the analytics button name.
        binding.delegate.text = binding.delegate.context.getString(R.string.generic_error_view_button_support)
    }
}
