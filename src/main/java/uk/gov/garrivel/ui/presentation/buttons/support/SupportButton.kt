/*
 * Builds a support button as a ConstraintLayout. During construction it pulls its dependencies
 * from scoped providers, inflates its layout and reads the journey type from the repository.
 * setupButtons then turns an error code into a support link, which the button opens in a custom
 * tab and also shows in its text. Injection has to finish before the journey details are read, and
 * the button does nothing until setupButtons has been called.
 */
package uk.gov.garrivel.ui.presentation.buttons.support

import analytics.AnalyticsLogger
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import customtabs.CustomTabsLauncher
import di.ViewComponentImpl
import i6.f_2
import journey.JourneyDetails
import k6.b_2
import logging.Logger
import permissions.PermissionConditions
import supportform.SupportButtonEntryPoint
import supportform.SupportFormUri
import uk.gov.garrivel.R
import uk.gov.garrivel.databinding.IncludeSupportButtonBinding
import syvalia.SyvaLiaRepository
import webhandoverimpl.SyvaLiaRepositoryImpl

class SupportButton(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0, 0), b_2 {

    private val tag = SupportButton::class.java.simpleName

    /**
     * Created on the first call to b() and reused on every later call.
     */
    private var componentManager: f_2? = null

    private var injected = false

    /**
     * Creates the holder with this view on first use, then passes on whatever its b() returns.
     * init relies on this call to reach the dependency component.
     */
    override fun b(): Any {
        if (componentManager == null) {
            componentManager = f_2(this)
        }
        return componentManager!!.b()
    }

    lateinit var analyticsLogger: AnalyticsLogger

    lateinit var logger: Logger

    lateinit var customTabsLauncher: CustomTabsLauncher

    lateinit var permissionConditions: PermissionConditions

    lateinit var syvaLiaRepository: SyvaLiaRepository

    lateinit var supportFormUri: SupportFormUri

    private val binding: IncludeSupportButtonBinding
    private var label: String = ""
    private val journeyDetails: JourneyDetails

    init {
        // Field injection straight from the generated view component
        if (!injected) {
            injected = true
            // The double cast exposes three scopes. Singleton providers supply the analytics,
            // logging and tab-launching fields, activity providers supply the permission
            // conditions and support URI, and the activity-retained scope supplies the repository.
            val component = b() as SupportButtonEntryPoint as ViewComponentImpl
            val singletonComponent = component.singletonComponent
            analyticsLogger = singletonComponent.analyticsLoggerProvider.get() as AnalyticsLogger
            logger = singletonComponent.loggerProvider.get() as Logger
            customTabsLauncher = singletonComponent.customTabsLauncherProvider.get() as CustomTabsLauncher
            val activityComponent = component.activityComponent
            permissionConditions = activityComponent.permissionConditionsProvider.get() as PermissionConditions
            syvaLiaRepository =
                component.activityRetainedComponent.syvaLiaRepositoryProvider.get() as SyvaLiaRepository
            supportFormUri = activityComponent.supportFormUriProvider.get() as SupportFormUri
        }

        // Inflated without a parent, so nothing shows until addView below attaches the root.
        binding = IncludeSupportButtonBinding.inflate(LayoutInflater.from(context))

        // Needs injection to have run first. Any repository that is not a
        // SyvaLiaRepositoryImpl throws ClassCastException here.
        journeyDetails = JourneyDetails((syvaLiaRepository as SyvaLiaRepositoryImpl).syvaLia.journeyType)

        // Runs last, after every final field has been assigned.
        addView(binding.root)
    }

    /**
     * The link is built here, not in init. Each call replaces the click listener and the text, so
     * the most recent error code wins, and a null code is passed straight to link().
     */
    fun setupButtons(errorCode: String?) {
        val supportLink = supportFormUri.link(errorCode)

        binding.button.setOnClickListener {
            // The lambda captures the link built for this call, so later calls do not change
            // listeners already set.
            customTabsLauncher.launch(context, supportLink.url)
        }

        // The same URL fills the format argument of the string resource.
        binding.button.text = binding.button.context.getString(
            R.string.need_help_botton,
            supportLink.url
        )
    }

    companion object
}
