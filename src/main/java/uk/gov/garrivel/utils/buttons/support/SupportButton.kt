/*
 * A compound view that inflates a support layout with an email support group and a support form
 * button, then lets the caller choose which one is shown. The constructor only builds and attaches
 * the views. setupButtons must be called afterwards to set visibility, labels and click handlers,
 * because init attaches no listeners. The form button opens a browser only if permitted browser
 * packages are found, and otherwise falls back to the same email path as the email button. That
 * email intent reads errorCode when it is clicked.
 */
package uk.gov.garrivel.utils.buttons.support

import android.app.Application
import android.content.Context
import android.content.pm.ResolveInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBindings
import cm.BaseButton
import com.google.android.material.button.MaterialButton
import gh.FeatureFlag
import gh.FeatureFlags
import javax.inject.Inject
import qm.PermissionConditions
import rb.SupportButtonBinding
import tg.AnalyticsLogger
import uk.gov.garrivel.BuildConfig
import uk.gov.garrivel.R
import xk.SyvaLiaRepository
import xm.CustomTabsLauncher

class SupportButton(context: Context, attrs: AttributeSet?) : BaseButton(context, attrs, 0, 0) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val binding: SupportButtonBinding

    /**
     * Read each time launchEmail runs, so assigning it after setupButtons still changes the next
     * email.
     */
    var errorCode: String? = "UNKNOWN_ERROR"
    var message: String? = ""

    @Inject lateinit var analyticsLogger: AnalyticsLogger
    @Inject lateinit var permissionConditions: PermissionConditions
    @Inject lateinit var syvaLiaRepository: SyvaLiaRepository
    @Inject lateinit var customTabsLauncher: CustomTabsLauncher

    init {
        val inflater = LayoutInflater.from(context)

        // With a null parent, the layout params declared on the XML root are not applied; the view
        // is sized only once addView attaches it below.
        val view = inflater.inflate(R.layout.button_support, null, false)

        // Reports the first required view that the layout lacks
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val contactDescription = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.contactDescription)
            ?: missingView(R.id.contactDescription)
        val emailSupportButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.emailSupportButton)
            ?: missingView(R.id.emailSupportButton)
        val emailSupportGroup = ViewBindings.findChildViewById<Group>(view, R.id.emailSupportGroup)
            ?: missingView(R.id.emailSupportGroup)
        // The cast assumes the layout root is a ConstraintLayout; any other root throws
        // ClassCastException here.
        val root = view as ConstraintLayout
        val supportFormButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.supportFormButton)
            ?: missingView(R.id.supportFormButton)

        binding = SupportButtonBinding(root, contactDescription, emailSupportButton, emailSupportGroup, supportFormButton, 1)

        addView(view)
    }

    fun setupButtons(featureFlags: FeatureFlags) {
        // Flag on hides the whole email group and shows the form button, flag off does the
        // reverse, so exactly one support route is visible.
        if (featureFlags.isEnabled(FeatureFlag.REPLACE_EMAIL_WITH_FORM)) {
            binding.emailSupportGroup.visibility = View.GONE
            binding.supportFormButton.visibility = View.VISIBLE
        } else {
            binding.emailSupportGroup.visibility = View.VISIBLE
            binding.supportFormButton.visibility = View.GONE
        }

        binding.emailSupportButton.setOnClickListener {
            launchEmail()
        }

        binding.emailSupportButton.text = context.getString(R.string.contactSupportButtonContent, context.getString(R.string.app_name))

        binding.supportFormButton.setOnClickListener {
            // findBrowserPackages yields a Result: map launches the form only on success (it is
            // the clicked View here), and onFailure sends the user to email instead.
            PermittedBrowserPackagesFilter(context.packageManager).findBrowserPackages()
                .map { packages ->
                    launchSupportFormInBrowser(it.context.applicationContext as Application, packages)
                }
                .onFailure {
                    launchEmail()
                }
        }

        binding.supportFormButton.text = context.getString(R.string.supportFormButtonContent, context.getString(R.string.app_name))
    }

    private fun launchSupportFormInBrowser(application: Application, packages: List<ResolveInfo>){
        // A request is built and launched only when the URL Result succeeds; a failed URL leaves
        // onSuccess unrun and nothing opens.
        syvaLiaRepository.buildSyvaLiaUrl()
            .map { syvaLiaUrl ->
                CustomTabsRequest.Builder(
                    application, syvaLiaUrl,
                    packages
                )
            }
            .onSuccess { request ->
                customTabsLauncher.launchInCustomTabsOrBrowser(request.setTitle(application.getString(R.string.simple_ui)).build())
            }
    }

    /**
     * Builds the send-email intent from the build version, the current errorCode and
     * app-name-formatted subject and intro strings, then starts it from this view's context.
     */
    private fun launchEmail() {
        EmailActivity.createSendEmailIntent(
            version = BuildConfig.VERSION_NAME,
            errorCode = errorCode,
            context = context,
            emailRecipient = context.getString(R.string.saTechSupportEmail),
            emailSubject = context.getString(R.string.appFeedbackSubject, context.getString(R.string.app_name)),
            bodyIntro = context.getString(R.string.appFeedbackHeader, context.getString(R.string.app_name))
        ).let { intent ->
            context.startActivity(intent)
        }
    }
}
