/*
 * Sets up the identity-check activity. It reads the session id, auto-handback and NFC query
 * parameters from the launch URI, routing each to a found or missing handler. It inflates a layout
 * whose root must be a fragment container and passes back presses to the current navigation
 * fragment. NFC foreground dispatch is enabled in onResume and disabled in onPause. The scanner
 * engine is started in onStart when its feature flag is set.
 */
package uk.gov.garrivel.idcheck

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import com.pelmelin.core.ReadIDUI
import dagger.hilt.android.AndroidEntryPoint
import dm.BackPressHandler
import ei.AutoHandbackFound
import ei.AutoHandbackMissing
import ei.BaseActivity
import ei.NfcFound
import ei.NfcMissing
import ei.SessionIdFound
import ei.SessionIdMissing
import fi.Logger2
import gh.FeatureFlag
import gh.FeatureFlags
import javax.inject.Inject
import uk.gov.garrivel.R

/**
 * Calls onFound with the parameter's value when the URI has it, and onMissing when the URI is null
 * or the key is absent, so exactly one callback runs per key.
 */
private fun handleQueryParameter(
    uri: Uri?,
    key: String,
    onFound: (value: String) -> Unit,
    onMissing: () -> Unit
) {
    val value = uri?.getQueryParameter(key)
    value?.let { onFound(it) } ?: onMissing()
}

@AndroidEntryPoint
class IdCheckActivity : BaseActivity() {

    companion object {
        private const val DEFAULT_CODE = 0
    }

    private val logTag = "IdCheckActivity"

    private val viewModel: IdCheckActivityViewModel by viewModels()

    @Inject
    lateinit var logger: Logger2

    @Inject
    lateinit var featureFlags: FeatureFlags

    override fun onBackPressed() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_wrapper) as NavHostFragment
        // Only the fragment at index 0 is checked, so the nav host must hold at least one child
        // fragment here.
        val currentFragment = navHostFragment.childFragmentManager.fragments[DEFAULT_CODE]
        // super.onBackPressed is never called, so if the current fragment is not a
        // BackPressHandler the press is ignored.
        if (currentFragment is BackPressHandler) {
            currentFragment.handleBackPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uri = intent?.data
        handleQueryParameter(uri, "sessionId", SessionIdFound(this), SessionIdMissing(this))
        handleQueryParameter(uri, "autoHandback", AutoHandbackFound(this), AutoHandbackMissing(this))
        handleQueryParameter(uri, "nfc", NfcFound(this), NfcMissing(this))

        val rootView: View = layoutInflater.inflate(R.layout.activity_id_check, null, false)
            ?: throw NullPointerException("rootView")
        // The cast throws if the layout's root is not a FragmentContainerView.
        setContentView(rootView as FragmentContainerView)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the disable call in onPause, so foreground dispatch is active only while the
        // activity is resumed.
        viewModel.enableForegroundDispatcherUsecase(this)
    }

    override fun onPause() {
        super.onPause()
        viewModel.disableForegroundDispatcherUsecase(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, not once per creation, whenever the flag set contains the scanner
        // flag.
        if (featureFlags.flags.contains(FeatureFlag.READ_ID_SCANNER)) {
            ReadIDUI.initEngine(this)
        }
    }
}
