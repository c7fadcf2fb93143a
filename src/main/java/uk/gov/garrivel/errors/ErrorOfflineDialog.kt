/*
 * Shows a full-screen dialog telling the user the device is offline. On view creation it logs a
 * screen view for the journey in the navigation arguments and sets a fixed message that names the
 * app. The return button only pops the dialog and sends no result back.
 */
package uk.gov.garrivel.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import javax.inject.Inject

import uk.gov.garrivel.R

import analytics.AnalyticsLogger
import base.BaseDialog
import databinding.DialogErrorOfflineBinding
import events.AnalyticsEvent
import permissions.PermissionConditions

class ErrorOfflineDialog : BaseDialog(4) {

    private var binding: DialogErrorOfflineBinding? = null

    private val args: ErrorOfflineDialogArgs by navArgs()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogErrorOfflineBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureDialog()

        // The screen class here is a literal string rather than one taken from the class name.
        analyticsLogger.log(
            permissionConditions,
            AnalyticsEvent.screenView("ErrorOfflineDialog", "ERROR_OFFLINE", args.model.criJourney),
        )

        binding!!.apply {
            errorOfflineReturn.setOnClickListener {
                findNavController().popBackStack()
            }
            // Unlike the network dialogs, this message resource is fixed rather than passed in the
            // arguments, which carry only the journey.
            errorOfflineMessage.text = getString(R.string.networkErrorSubtitle, getString(R.string.appName))
        }
    }

    override fun getTheme(): Int = R.style.Theme_GarriVelAndroid_FullScreenDialog

    companion object
}
