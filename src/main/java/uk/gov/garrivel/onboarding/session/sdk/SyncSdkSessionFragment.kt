/*
 * Shows a screen for a synced SDK session and links it to activity-wide state. Timeout events from
 * the fragment's own view model are forwarded to the activity-scoped view model's `onTimeout`.
 * When the view is created, the session's input parameters are logged at debug level. The
 * parameters' `document` is then handed to the view model's `state` through `j`.
 */
package uk.gov.garrivel.onboarding.session.sdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import databinding.FragmentSyncSdkSessionBinding

import javax.inject.Inject

import logging.AppLogger

import onboarding.BaseOnboardingFragment

import session.IdCheckSdkSession

import uk.gov.garrivel.idcheck.sdk.IdCheckSdkActivityViewModel

class SyncSdkSessionFragment : BaseOnboardingFragment(4) {

    @Inject
    lateinit var logger: AppLogger

    private val tag = SyncSdkSessionFragment::class.java.simpleName

    /**
     * `activityViewModels` shares this instance with the host activity, so `onTimeout` acts on
     * activity-level state; `viewModels` is scoped to this fragment only.
     */
    private val activityViewModel: IdCheckSdkActivityViewModel by activityViewModels()
    private val viewModel: SyncSdkSessionFragmentViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not kept in a field, so nothing needs clearing when the view is
        // destroyed.
        val binding = FragmentSyncSdkSessionBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every timeout emission while the view exists calls `onTimeout` once.
        viewModel.timeout.observe(viewLifecycleOwner) {
            activityViewModel.onTimeout()
        }
        val state = viewModel.state
        // The cast throws `ClassCastException` if the view model holds another session type.
        val idCheckSdkSession = viewModel.idCheckSdkSession as IdCheckSdkSession
        // The log entry is tagged with the session class name, not this fragment's name.
        idCheckSdkSession.logger.debug(
            IdCheckSdkSession::class.java.simpleName,
            "SDK input parameters have been fetched: ${idCheckSdkSession.parameters}"
        )
        // The session parameters must have been set before this screen is shown.
        state.j(requireNotNull(idCheckSdkSession.parameters).document)
    }
}
