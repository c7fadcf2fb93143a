/*
 * Shows a full-screen error dialog whose title and description come from navigation arguments,
 * with one button that dismisses it. Once the view exists, it logs the arguments and sends a
 * screen analytics event built from the screen name argument and the injected permission
 * conditions.
 */
package uk.gov.garrivel.face.scanner

import ai.BaseDialogFragment
import ai.FaceScannerErrorArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import fi.Logger2
import ih.FaceScannerErrorBinding
import javax.inject.Inject
import qm.PermissionConditions
import tg.AnalyticsLogger
import uk.gov.garrivel.analytics.AnalyticsEvent

@AndroidEntryPoint
class FaceScannerErrorDialogFragment : BaseDialogFragment() {
    companion object {
        private const val logTag = "FaceScannerErrorDialogFragment"
    }

    /**
     * Nullable so the view hierarchy is not held after onDestroyView; the non-null assertions
     * below rely on onCreateView having already run.
     */
    private var binding: FaceScannerErrorBinding? = null
    private val args: FaceScannerErrorArgs by navArgs()

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: Logger2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FaceScannerErrorBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super so no click listener or text update can reach a destroyed view
        // through this reference.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        overrideDialogToFullScreen()
        logger.log(logTag, "arguments: ${args.title} and ${args.description}")

        // The button only dismisses the dialog; any further reaction is left to whoever observes
        // the dismissal.
        binding!!.apply {
            title.text = args.title
            description.text = args.description
            button.setOnClickListener { dismiss() }
        }

        // The class log tag doubles as the UI layer name, so every event from this dialog carries
        // the same layer and differs only by screen name.
        analyticsLogger.logEvent(
            AnalyticsEvent.create(uiLayer = logTag, screenName = args.screenName),
            permissionConditions
        )
    }
}
