/*
 * Hosts the ID check journey. On creation it reads sessionId and autoHandback from the launching
 * intent's URI, stores them through the view model, shows its layout and makes back press finish
 * the activity. The ReadIDUI foreground dispatcher is switched on in onResume and off in onPause.
 * The ReadIDUI engine starts in onStart only when the READ_ID_SCANNER flag is active. As a
 * Transformer it maps three restart options to navigation directions and every other option to
 * null, logging each conversion.
 */
package uk.gov.garrivel.idcheck

import activitybase.BaseActivity
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import com.pelmelin.core.ReadIDUI
import directions.IdCheckDirections
import featureflags.FeatureFlags
import flags.FeatureFlag
import foregrounddispatch.DisableForegroundDispatcherUsecase
import foregrounddispatch.EnableForegroundDispatcherUsecase
import javax.inject.Inject
import journey.JourneyOption
import journeyoptions.JourneyOptions
import logging.AppLogger
import transformers.Transformer
import uk.gov.garrivel.R
import uk.gov.garrivel.databinding.ActivityIdCheckAppBinding

class IdCheckAppActivity : BaseActivity(0), Transformer<JourneyOption, Any?> {

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var featureFlags: FeatureFlags

    @Inject
    lateinit var enableForegroundDispatcherUsecase: EnableForegroundDispatcherUsecase

    @Inject
    lateinit var disableForegroundDispatcherUsecase: DisableForegroundDispatcherUsecase

    private val viewModel by viewModels<IdCheckAppActivityViewModel>()
    private val tag = this::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtaining the sessionId parameter from the URL
        val sessionId = intent
            ?.data
            ?.getQueryParameter("sessionId")

        // If there is no sessionId query parameter, the use case still runs, with an empty string.
        if (sessionId != null) {
            viewModel.setSessionIdUseCase.invoke(sessionId)
        } else {
            viewModel.setSessionIdUseCase.invoke("")
        }

        // Obtaining the autoHandback parameter from the URL
        val autoHandback = intent
            ?.data
            ?.getQueryParameter("autoHandback")

        // Only the exact text "true" selects the auto handback journey; "TRUE", "1" or a missing
        // parameter all give false.
        if (autoHandback != null) {
            viewModel.setJourneyType(autoHandback == "true")
        } else {
            viewModel.setJourneyType(false)
        }

        val binding = ActivityIdCheckAppBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This enabled callback takes over back press while the activity is alive, so back always
        // finishes the activity.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            }
        )
    }

    override fun onPause() {
        super.onPause()

        // Paired with onResume, so the dispatcher is enabled only while the activity is in the
        // foreground.
        ReadIDUI.disableForegroundDispatcher(this)
    }

    override fun onResume() {
        super.onResume()

        ReadIDUI.enableForegroundDispatcher(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the started state, so initEngine can run more than once
        // for the same activity.
        if (featureFlags.isActive(FeatureFlag.READ_ID_SCANNER)) {
            ReadIDUI.initEngine(this)
        }
    }

    /**
     * The also block logs every result, including the null returned for options other than the
     * three restart cases.
     */
    override fun transform(source: JourneyOption): Any? = when (source) {
        JourneyOptions.RestartDesktopJourney -> {
            logger.debug(tag, "handleNavigation - RestartDesktopJourney")

            IdCheckDirections.restartDesktopJourneyError()
        }

        JourneyOptions.RestartMobileJourney -> {
            logger.debug(tag, "handleNavigation - RestartMobileJourney")

            IdCheckDirections.restartMobileJourneyError()
        }

        JourneyOptions.RestartJourney -> {
            logger.debug(tag, "handleNavigation - RestartJourney")

            // The body string is formatted with the app name inserted, while the title is passed
            // as a resource id, not as resolved text.
            IdCheckDirections.noSessionError(
                resources.getString(
                    R.string.noSessionBody,
                    resources.getString(R.string.appName)
                ),
                R.string.noSessionTitle
            )
        }

        else -> null
    }.also { logger.debug(tag, "transform: Converted <$source> into <$it>") }
}
