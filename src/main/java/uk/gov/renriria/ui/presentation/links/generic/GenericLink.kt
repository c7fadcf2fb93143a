/*
 * Shows a sentence with one coloured phrase; tapping the text hands a support-page address and
 * name to a callback supplied by the caller, and openGenericLink reports an analytics event and
 * then opens an address in a custom tab. On construction the view takes its dependencies from the
 * app, activity and feature scopes of its generated component, then builds the journey parameters
 * and inflates its layout. setupUI has to run before openGenericLink, because it stores the
 * section name that the analytics button parameters later read and builds the parameters that a
 * click passes on.
 */
package uk.gov.renriria.ui.presentation.links.generic

import android.content.ActivityNotFoundException
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import app.analytics.ToggleControl
import analytics7.ButtonParameters
import analytics7.DigitalIdentityParameters
import analytics7.LinkParameters
import dagger.hilt.internal.GeneratedComponentManager as ComponentHolder
import customtabs.CustomTabsLauncher
import app.di.factories.ScreenModule
import app.dispatch2.AnalyticsEventBuilder
import app.dispatch2.StringResolver
import helpers.dispatchPermittedEvents
import app.helpers.resolveThemeAttribute
import app.context.ComponentManager as DaggerActivityScope
import javax.inject.Inject
import link.GenericLinkComponentHost
import app.link.GenericLinkParameters
import app.link.ResourcesSource
import logging.Logger
import permissions.PermissionConditions
import ui.resources.ResourceProvider as ResourcesSupportLinkUri
import uk.gov.renriria.ui.R
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import handover.WebHandoverSessionReader as SyvaLiaSessionReader

class GenericLink @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ComponentHolder<Any> {

    /**
     * Created on the first call to generatedComponent and reused on every later call.
     */
    private var componentManager: DaggerActivityScope? = null
    /**
     * Guards the injection block so that it runs at most once for each instance.
     */
    private var isChildInjected = false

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
    lateinit var supportLinkUri: ResourcesSource

    // Injects the dependencies from the view's component once, outside of edit mode.
    init {

        // Skipped in edit mode, so a layout preview builds the view without reaching the scopes.
        if (!isInEditMode) {
            if (!isChildInjected) {
                isChildInjected = true

                // The component is cast to the host interface and then to ScreenModule to reach
                // its three scopes. Each provider is read once, and its result is cast to the
                // field's type.
                val activityScope = generatedComponent() as GenericLinkComponentHost
                with((activityScope as ScreenModule).appScope) {
                    analyticsLogger = toggleControlProvider.get() as ToggleControl
                    logger = loggerProvider.get() as Logger
                    // The launcher is constructed directly here instead of being taken from a
                    // provider.
                    customTabsLauncher = CustomTabsLauncher()
                }
                with((activityScope as ScreenModule).activityScope) {
                    permissionConditions = permissionConditionsProvider.get() as PermissionConditions
                    supportLinkUri = resourceProviderProvider.get() as ResourcesSource
                }
                with(((activityScope as ScreenModule).featureScope)) {
                    syvaLiaRepository = syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
                }
            }
        }
    }

    private val logTag = "GenericLink"

    /**
     * Inflated without a parent; the init block below attaches its root to this layout.
     */
    private val binding = LayoutGenericLinkBinding.inflate(LayoutInflater.from(context))
    private var currentSection: String = ""

    override fun generatedComponent(): Any {
        if (componentManager == null) {
            componentManager = DaggerActivityScope(this)
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Must stay below the injection init block. Property initialisers and init blocks run in
     * declaration order, so syvaLiaRepository is already assigned when this line reads the journey
     * type.
     */
    private val digitalIdentityParameters = DigitalIdentityParameters(
        syvaLiaRepository.documentType.journeyType
    )

    init {
        addView(binding.root)
    }

    /**
     * linkSubString must occur in text: with no match, indexOf returns -1 and substring throws.
     * Only the first occurrence is coloured. For the text "Get help here" and the phrase "help",
     * start is 4 and end is 8, which gives "Get ", "help" and " here".
     */
    fun setupUI(
        uriFragmentSuffix: String,
        section: String,
        text: String,
        linkSubString: String,
        onTextClick: (GenericLinkParameters) -> Unit) {
        val start = text.indexOf(linkSubString)
        val end = start + linkSubString.length
        binding.genericLink.apply {
            with(SpannableStringBuilder()) {
                @ColorInt
                val color =
                    this@GenericLink.context.theme.resolveThemeAttribute(
                        R.attr.colorControlActivated
                    )

                val beforeText = text.substring(0, start)
                val linkedText = text.substring(start, end)
                val afterText = text.substring(end)
                append(beforeText)
                color.let {
                    // INCLUSIVE_EXCLUSIVE extends the colour to text inserted later at the
                    // phrase's start, but not to text inserted at its end.
                    append(
                        linkedText,
                        ForegroundColorSpan(it),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                append(afterText)
            }.also { this.text = it }
        }

        // Kept for openGenericLink, which sends it as the analytics button name.
        currentSection = section

        // The base link string is a format pattern filled with the support link. fragment replaces
        // any fragment that is already present, so a suffix of "contact" ends the address with
        // "#contact".
        val supportUrl =
            (supportLinkUri as ResourcesSupportLinkUri).res.run {
                String.format(
                    getString(R.string.GOV_Government_Support_base_link),
                    getString(R.string.GOV_support_link)
                ).toUri().buildUpon().fragment(uriFragmentSuffix).build()
            }

        val linkName = (supportLinkUri as ResourcesSupportLinkUri).res.getString(R.string.GOV_Government_Support)

        val genericLinkParameters =
            GenericLinkParameters(appName = linkName, genericLinkUrl = supportUrl)

        // The whole text view takes the click, not only the coloured phrase.
        binding.genericLink.setOnClickListener {
            onTextClick(genericLinkParameters)
        }
    }

    /**
     * Dispatches the analytics event before launching, so the event goes out even when no app can
     * open the address.
     */
    fun openGenericLink(params: GenericLinkParameters) {
        // The call-to-action text comes from StringResolver, with the link name as its argument.
        val buttonParameters = ButtonParameters(
            callToActionText = StringResolver.resolve(resources, context, 2131951761, params.appName),
            name = currentSection,
            action = "generic link"
        )

        // host!! throws when the address has no host, before any event is sent or anything is
        // launched.
        val linkParameters = LinkParameters(params.genericLinkUrl.host!!, null)

        val analyticsEventBuilder = AnalyticsEventBuilder.build(
            buttonParameters, linkParameters, digitalIdentityParameters
        )

        // The permission key is the two analytics key strings joined together.
        // dispatchPermittedEvents receives that key together with the permission conditions and
        // the built event.
        dispatchPermittedEvents(analyticsLogger,
            AnalyticsPermissions(
                context.getString(R.string.ga_primary_key) +
                context.getString(R.string.ga_secondary_key)
            ), permissionConditions, analyticsEventBuilder
        )

        // Only ActivityNotFoundException is caught and logged; any other failure from the launcher
        // propagates to the caller.
        try {
            customTabsLauncher.launch(
                context,
                params.genericLinkUrl
            )
        } catch (e: ActivityNotFoundException) {
            logger.error(
                logTag, "Couldn't open the " +
                        "proceeding URL!: ${params.genericLinkUrl}", e
            )
        }
    }

}
