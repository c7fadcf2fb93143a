/*
 * Shows a screen with a text view and a progress indicator and opens the URL from this fragment's
 * navigation arguments in an outside activity through a launcher registered for activity results.
 * The result is handed to an AllowAppResultCallback that holds this fragment. The screen-view
 * analytics event is logged each time the view is created, but the URL is launched at most once
 * for each fragment instance. Pressing back moves up the navigation graph.
 */
package uk.gov.garrivel.onboarding.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs

import allowapp.AllowAppResultCallback
import allowapp.AllowAppWebFragmentArgs

import analytics.AnalyticsEvent

import com.google.android.material.progressindicator.CircularProgressIndicator

import base.BaseFragment

import navigation.NavigationHelper

import permissions.PermissionConditions

import uk.gov.garrivel.R
import tracking.AnalyticsLogger
import backpress.BackNavigable
import logging.AppLogger
import features.FeatureFlags
import views.ViewFinder

import javax.inject.Inject

class AllowAppWebFragment : BaseFragment(6), BackNavigable {

    private val _tag = AllowAppWebFragment::class.java.simpleName

    private val args by navArgs<AllowAppWebFragmentArgs>()

    private lateinit var browserResultLauncher: ActivityResultLauncher<Intent>

    private var urlLaunched = false

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var eventSink: FeatureFlags

    @Inject
    lateinit var permissionConditions: PermissionConditions

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is inflated without attaching it to the container, because the fragment
        // framework attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_onboarding_allow_app, container, false)
        // Every required child view must be present in the inflated layout
        var missingId = R.id.content
        // missingId always holds the ID being checked at that moment, so the exception names the
        // view that failed; for example, if content exists but progressBar does not, missingId has
        // already moved on to progressBar.
        if (ViewFinder.findChildViewById(view, R.id.content) as AppCompatTextView? != null) {
            missingId = R.id.progressBar
            if (ViewFinder.findChildViewById(view, R.id.progressBar) as CircularProgressIndicator? != null) {
                // The cast requires the layout's root to be a ConstraintLayout; any other root
                // throws ClassCastException here.
                val root = view as ConstraintLayout
                return root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticsLogger.logEvent(permissionConditions, analyticsEventName)

        // The launcher is registered again each time the view is created, and its result goes to
        // the callback built with this fragment.
        browserResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            AllowAppResultCallback(this@AllowAppWebFragment)
        )

        // The URL is opened only once for this fragment, not again when this view is
        // recreated.
        if (savedInstanceState == null && !urlLaunched) {
            // The flag is set before the launch, so a launch that fails is not tried again either.
            urlLaunched = true
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(args.url))
            try {
                browserResultLauncher.launch(intent)
            } catch (e: ActivityNotFoundException) {
                val errorMessage = "Couldn't open the proceeding URL!: ${args.url}"
                logger.error(_tag, errorMessage, e)
            }
        }
    }

    override fun onBack() {
        NavigationHelper.findNavController(this).navigateUp()
    }

    companion object {
        /**
         * A fixed pair of names that identifies this screen in every analytics event logged by
         * onViewCreated.
         */
        private val analyticsEventName: AnalyticsEvent = AnalyticsEvent.create("AllowAppWebFragment", "DL_ANR_CNFRMIDEN_LINKAPP")
    }
}
