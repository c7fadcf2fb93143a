/*
 * Subclasses call initViews with their root view to wire the standard buttons. Close calls
 * trackFragmentCancelledEvent and then backButtonPressed, which the device's back button also
 * reaches through the callback registered in onViewCreated. Primary and secondary call overridable
 * hooks. observeNavigation feeds a view model's requests to navigateTo, which hands next, back and
 * cancel steps to the host BaseActivity and shows session errors in a dialog. Progress and the
 * primary button are toggled by id lookups on the current view, which do nothing when the view or
 * the id is absent.
 */
package com.pelmelin.core.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.activity.BackPressCallback
import com.pelmelin.core.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReadIDDialogManager
import com.pelmelin.core.utils.SessionError
import com.pelmelin.core.viewmodels.NavigatableViewModel

/**
 * A screen of a flow: its close, primary and secondary buttons, its progress view, and the
 * navigation that its view model asks for, carried out by the flow's activity.
 */
@Keep
abstract class ScreenFragment : BaseFragment() {

    abstract val screen: Screen

    /**
     * This is set by initViews. 0 means no text was given, and showProgress then leaves
     * tvProgress's text as it is.
     */
    @StringRes
    private var loadingText: Int = 0

    /**
     * One dialog manager serves each fragment instance, both for showDialog and for the session
     * error dialog.
     */
    private val dialogManager = ReadIDDialogManager()

    /**
     * Sets the screen's colours and wires its buttons. [closeContentDescription] names the close
     * button for screen readers and [loadingText] is shown with the progress view; 0 leaves either
     * as the layout has it.
     */
    fun initViews(rootView: View, @StringRes closeContentDescription: Int, @StringRes loadingText: Int) {
        // The base initViews runs first, then the buttons are wired. Any of the three ids may be
        // missing from a layout, and a missing one is skipped.
        initViews(rootView)
        this.loadingText = loadingText
        rootView.findViewById<View>(R.id.btnClose)?.let { close ->
            if (closeContentDescription != 0) {
                close.contentDescription = close.context.getString(closeContentDescription)
            }
            close.setOnClickListener {
                trackFragmentCancelledEvent()
                backButtonPressed()
            }
        }
        rootView.findViewById<View>(R.id.btnPrimary)?.setOnClickListener { primaryButtonPressed() }
        rootView.findViewById<View>(R.id.btnSecondary)?.setOnClickListener { secondaryButtonPressed() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is tied to viewLifecycleOwner, so it is removed with the view and added
        // again each time a view is created.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressCallback(this, 1))
    }

    /** The close button and the device's back button. */
    abstract fun backButtonPressed()

    open fun primaryButtonPressed() {}

    open fun secondaryButtonPressed() {}

    fun showProgress(show: Boolean) {
        val root = view ?: return
        root.findViewById<View>(R.id.progress)?.visibility = if (show) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.tvProgress)?.let {
            // The text is set on every call that finds the view, so a recreated view gets it too.
            if (loadingText != 0) it.setText(loadingText)
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    fun setPrimaryButtonEnabled(enabled: Boolean) {
        view?.findViewById<View>(R.id.btnPrimary)?.isEnabled = enabled
    }

    /** Carries out each navigation request of [viewModel] once, while the view lives. */
    fun observeNavigation(viewModel: NavigatableViewModel) {
        viewModel.navigation.observe(viewLifecycleOwner) { request ->
            if (request != null) {
                // The request is marked handled before navigateTo acts on it, and null values are
                // ignored.
                viewModel.markNavigationRequestHandled()
                navigateTo(request)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    /** Shows a dialog on this screen's activity; a button text of 0 leaves that button out. */
    fun showDialog(
        title: String?,
        message: String?,
        @StringRes positiveButtonText: Int,
        positiveButtonClickListener: DialogInterface.OnClickListener?,
        @StringRes neutralButtonText: Int = 0,
        neutralButtonClickListener: DialogInterface.OnClickListener? = null,
        @StringRes negativeButtonText: Int = 0,
        negativeButtonClickListener: DialogInterface.OnClickListener? = null,
        cancelable: Boolean = false
    ) = dialogManager.showDialog(
        activity, title, message, positiveButtonText, positiveButtonClickListener, neutralButtonText,
        neutralButtonClickListener, negativeButtonText, negativeButtonClickListener, cancelable
    )

    fun navigateTo(request: NavigationRequest) {
        // Only a BaseActivity can navigate; in any other host, or once detached, the request is
        // dropped without notice.
        val activity = activity as? BaseActivity ?: return
        when (request) {
            is NavigationRequest.NextToFragment ->
                activity.nextTo(request.fragmentClass as Class<out Fragment>, null)
            is NavigationRequest.BackToFragment ->
                activity.backTo(request.fragmentClass as Class<out Fragment>)
            is NavigationRequest.CancelWithFailure -> {
                // The failure is recorded with this screen and the NFC attempt count before
                // activity.cancel() runs, so it is already in place when cancelling starts.
                ReadIDData.setFailure(Failure(request.failureReason, screen, request.nfcAttempts))
                activity.cancel()
            }
            is NavigationRequest.ErrorOnSession -> {
                // A when used as an expression over the enum must be exhaustive. A new
                // SessionError value therefore won't compile until it gets a message here.
                val message = when (request.reason) {
                    SessionError.RETRIEVE -> R.string.readid_session_error_retrieve
                    SessionError.COMMIT -> R.string.readid_session_error_commit
                }
                // The button's listener forwards the request, so its errorCallback runs only once
                // the person presses continue.
                dialogManager.showDialog(
                    activity, null, getString(message), R.string.readid_app_button_continue,
                    DialogInterface.OnClickListener { dialog, which -> onSessionErrorClicked(request, dialog, which) }
                )
            }
        }
    }

    companion object {
        /** The session error dialog's button: closes it and hands the error to the request. */
        @JvmStatic
        fun onSessionErrorClicked(request: NavigationRequest.ErrorOnSession, dialog: DialogInterface, which: Int) {
            // The dialog is dismissed first, so it is already gone when errorCallback runs.
            dialog.dismiss()
            request.errorCallback()
        }
    }
}
