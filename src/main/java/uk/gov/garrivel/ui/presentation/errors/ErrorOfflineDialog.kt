/*
 * Shows an offline error dialog that the user cannot cancel. onCreateView inflates the binding.
 * onViewCreated then logs a screen event for the Google Analytics permission check, wires the
 * close button and fills in the message. onCreateView must run first, because onViewCreated
 * dereferences binding with !!.
 */
package uk.gov.garrivel.ui.presentation.errors

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import bindings.ErrorOfflineBinding
import dagger.hilt.android.AndroidEntryPoint
import errorviews.BaseErrorDialog
import errorviews.ErrorOfflineViewModel
import helpers.FieldSource
import javax.inject.Inject
import permissions.PermissionConditions
import uk.gov.garrivel.features.api.permissions.AnalyticsPermissions.GoogleAnalytics

@AndroidEntryPoint
class ErrorOfflineDialog : BaseErrorDialog() {
    @Inject
    lateinit var permissionConditions: PermissionConditions
    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    private val viewModel: ErrorOfflineViewModel by navArgs()

    private var binding: ErrorOfflineBinding? = null

    override fun getTheme(): Int {
        return 2132017750
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and taps outside the dialog do nothing, so the close button is the only way
        // to dismiss it.
        isCancelable = false
        // The field source carries the class name, a fixed error label and the journey's document
        // type from the navigation arguments.
        analyticsLogger.log(
                permissionConditions.evaluate(GoogleAnalytics),
                FieldSource.create(ErrorOfflineDialog::class.java.simpleName, "ERROR_OFFLINE", viewModel.args.criJourney)
        )
        binding!!.closeButton.setOnClickListener { dismiss() }
        binding!!.message.text = getString(2131952064, getString(2131951655))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ErrorOfflineBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    companion object
}
