/*
 * Hosts the document-reading flow as an abstract activity whose view model supplies the screenshot
 * policy, UI resources and starting fragment. On create it initializes the service locator before
 * anything else, applies the secure-window flag, and on a fresh start either opens the starting
 * fragment or finishes when there is none. Intent extras can switch the Vulkan and MRZ-validation
 * settings in ReadIDData. An NFC tag seen while the view model wants the document removed opens
 * one error dialog at a time. Finishing tears the service locator down again.
 */
package app.readid.ui

import android.content.Intent
import android.content.res.Configuration
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import app.readid.viewmodel.ReadIdViewModel
import com.pelmelin.core.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.fragments.RotatableFragment
import com.pelmelin.core.utils.LogUtils

abstract class ReadIdActivity : BaseActivity() {

    private val viewModel by viewModels<ReadIdViewModel>()
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The second argument is true only on a fresh launch, not when restoring from saved state.
        ServiceLocator.init(this, savedInstanceState == null)
        window?.apply {
            if (viewModel.allowScreenshots) {
                clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is
                // set before super.onCreate.
                setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onCreate(savedInstanceState)
        viewModel.preloadDeviceNFCLocation()
        // Navigation happens only on a fresh launch; a non-null saved state skips this block.
        savedInstanceState?.let { Unit } ?: run {
            val startingFragment = viewModel.startingFragment
            if (startingFragment == null) {
                finish()
            } else {
                goTo(startingFragment, true, null)
            }
        }

        intent.let {
            // hasExtra guards keep an absent extra from resetting the existing ReadIDData setting
            // to false.
            if (it.hasExtra("use_vulkan")) {
                val useVulkan = it.getBooleanExtra("use_vulkan", false)
                ReadIDData.setUseVulkan(useVulkan)
            }

            if (it.hasExtra("override_mrz_validation_to_full")) {
                val mrzValidation = it.getBooleanExtra("override_mrz_validation_to_full", false)
                ReadIDData.setOverrideMrzValidationToFull(mrzValidation)
            }
        }
    }

    override fun getLanguage(): String? {
        return ReadIDData.flow?.language
    }

    override fun getUIResources(): UIResources = viewModel.uiResources

    override fun onNewIntent(intent: Intent) {
        LogUtils.i("ReadIDActivity", "On new intent")
        super.onNewIntent(intent)

        if (intent.action == NfcAdapter.ACTION_TAG_DISCOVERED && viewModel.shouldShowRemoveDocumentDialog()) {
            // A dialog that is null or already closed gets replaced, so repeated tag events never
            // stack dialogs.
            if (dialog?.isShowing != true) {
                val builder = AlertDialog.Builder(this, R.style.ReadIDTheme_ErrorDialog)
                builder.setMessage(R.string.msg_remove_document)
                // A null listener means OK only closes the dialog.
                builder.setPositiveButton(android.R.string.ok, null)
                dialog = builder.create()
                    .also { it.show() }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Don't recreate the activity while a rotatable fragment is visible
        if (supportFragmentManager.fragments.any { it.isVisible && it is RotatableFragment })
            return

        // Any other configuration change rebuilds the activity.
        recreate()
    }

    override fun finish(forceFinish: Boolean) {
        super.finish(forceFinish)
        // Runs after super.finish, so the locator is destroyed only once finishing has started.
        ServiceLocator.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses only a visible dialog while the activity is not destroyed or finishing; the
        // reference is cleared either way.
        if (dialog?.isShowing == true && !isDestroyed && !isFinishing) {
            dialog?.dismiss()
        }
        dialog = null
    }
}
