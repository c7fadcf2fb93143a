package uk.gov.renriria.ui.presentation.buttons.support

import app.analytics.ToggleControl
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import browser.CustomTabsLauncher
import dagger.hilt.android.AndroidEntryPoint
import databinding.SupportButtonBinding
import javax.inject.Inject
import logging.Logger
import analytics7.DigitalIdentityParameters
import permissions.PermissionConditions
import app.repository2.JourneyStateRepository
import app.ui.SupportButtonParameters
import support.SupportFormUri
import supportform.SupportFormData
import uk.gov.renriria.ui.R
import util.StringUtils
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

    /**
     * Inflated without a parent, so the root is attached in init.
     */
    private val binding = SupportButtonBinding.inflate(LayoutInflater.from(context))

    var errorCode: String = ""
    private val journeyType: DigitalIdentityParameters =
        DigitalIdentityParameters((syvaLiaRepository as JourneyStateRepository).journeyState.journeyType)

    init {
        addView(binding.root)
    }

    /**
     * The parameter, not the errorCode property, goes into the query. Calling this again rebuilds
     * the URI and replaces the click listener.
     */
    fun setupButtons(errorCode: String?) {
        val supportFormData = supportFormUri as SupportFormData
        val resources = supportFormData.resources

        val toolbarLabel = resources.getString(R.string.toolbar_support_title)
        val sessionId = (supportFormData.syvaLiaRepository as JourneyStateRepository).sessionId
        val fromUrl = StringUtils.withPrefix("https://", resources.getString(R.string.url_scheme_https))
        // Uri.Builder percent-encodes each value; for errorCode "E1" and session "s1" the query
        // reads appErrorCode=E1&appSessionId=s1&fromURL=…&theme=id_check_app after the service
        // path.
        val uri: Uri = Uri.parse(resources.getString(R.string.support_service))
            .buildUpon()
            .appendPath(resources.getString(R.string.support_service_path))
            .appendQueryParameter("appErrorCode", errorCode)
            .appendQueryParameter("appSessionId", sessionId)
            .appendQueryParameter("fromURL", fromUrl)
            .appendQueryParameter("theme", "id_check_app")
            .build()

        val supportButtonParameters = SupportButtonParameters(
            url = uri,
            toolbarLabel = toolbarLabel
        )
        binding.delegate.setOnClickListener {
            // Logged on every click, before the web view is opened.
            analyticsLogger.supportUserJourneyStarted(journeyType)
            customTabsLauncher.loadInAppWebView(supportButtonParameters)
        }
        binding.delegate.text = binding.delegate.context.getString(R.string.generic_error_view_button_support)
    }
}
