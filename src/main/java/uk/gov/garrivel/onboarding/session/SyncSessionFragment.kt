/*
 * Hosts a session-sync screen that opens a session for the activity-shared session id and routes
 * journey options through SyncSessionRouter. The SDK launcher and the error-dialog handler are
 * created in onCreate, the error-dialog result listener in onCreateView, and the router plus the
 * session start in onViewCreated, so each step reads fields set by an earlier one. The session
 * view model is scoped to the syncSessionFragment navigation graph rather than to this fragment.
 */
package uk.gov.garrivel.onboarding.session

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.navArgs
import bindings.SyncSessionFragmentBinding
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import logging.AppLogger
import sdkcontract.IdCheckSdkContract
import syncsession.SyncSessionFragmentArgs
import syncsession.SyncSessionFragmentBase
import syncsession.SyncSessionRouter
import uk.gov.garrivel.R
import uk.gov.garrivel.idcheck.IdCheckAppActivityViewModel
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.ui.presentation.errors.ErrorScreenOption

class SyncSessionFragment : SyncSessionFragmentBase(0), JourneyOptionHandler {

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    private var binding: SyncSessionFragmentBinding? = null
    private val args: SyncSessionFragmentArgs by navArgs()
    private val _tag = "SyncSessionFragment"
    private val webUrlViewModel: WebUrlViewModel by viewModels()
    private val syncSessionViewModel: SyncSessionViewModel by hiltNavGraphViewModels(R.id.syncSessionFragment)
    private val idCheckAppActivityViewModel: IdCheckAppActivityViewModel by activityViewModels()
    private lateinit var sdkActivityLauncher: ActivityResultLauncher<String>
    private lateinit var errorDialogSuccessHandler: () -> Unit
    private lateinit var router: SyncSessionRouter

    /**
     * Relies on router having been set in onViewCreated; a call before that throws
     * UninitializedPropertyAccessException.
     */
    override fun onPermissionResult(option: JourneyOption) {
        router.handle(option)
        logger.info(_tag, "Handled navigation option: $option")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contract = IdCheckSdkContract(
            args.exitState,
            logger,
            { },
            { }
        )
        // Registration has to happen in onCreate, before the fragment is started, and uses the
        // injected registry rather than the activity's own.
        sdkActivityLauncher = registerForActivityResult(contract, activityResultRegistry) { }
        // Assigned here because onCreateView passes it to the error-dialog listener, and reading
        // it any earlier would throw.
        errorDialogSuccessHandler = { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SyncSessionFragmentBinding.inflate(inflater, container)
        // Runs on every view creation; registering again under the same key replaces the earlier
        // listener.
        setFragmentResultListener(
            "ErrorOfflineDialog.buttonResult",
            ErrorScreenOption.resultListener(errorDialogSuccessHandler) { }
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Setup */
        // Router
        router = SyncSessionRouter(
            this,
            logger,
            syncSessionViewModel,
            sdkActivityLauncher
        )

        // View model
        syncSessionViewModel.events.observe(viewLifecycleOwner) { }

        /* Start session */
        syncSessionViewModel.startSession(idCheckAppActivityViewModel.sessionStore.session.sessionId)
    }
}
