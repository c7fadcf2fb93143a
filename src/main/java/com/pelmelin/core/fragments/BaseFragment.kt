/*
 * Base fragment for the flow's screens: it picks up the shared flow, paints the background from
 * the flow's UI resources and reports screen events to the flow's tracker. An active flag ties the
 * lifecycle callbacks together. onResume tracks the presented and started events once and sets the
 * flag. The succeeded, paused and cancelled hooks clear it, so the next onResume reports the
 * screen again. onStop reports a pause and onDestroy reports a cancel, each only while the flag is
 * set.
 */
package com.pelmelin.core.fragments

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityManager

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.utils.LogUtils

@Keep
abstract class BaseFragment : Fragment() {

    abstract val screenName: String
    @JvmField
    protected var flow: Flow? = ReadIDData.flow
    /**
     * Set by trackFragmentStartedEvent; overrides of the hooks that skip super leave it unchanged.
     */
    private var isActiveFragment: Boolean = false
    @JvmField
    protected val handler: Handler = Handler(Looper.getMainLooper())

    open fun initViews(rootView: View) {
        // Without a context or a flow the background is left unchanged.
        val context = context ?: return
        val flow = flow ?: return

        rootView.setBackgroundColor(
            flow.uiResources.get(context, UIResources.ReadIDColor.BACKGROUND_COLOR)
        )
    }

    fun isAccessibilityServiceEnabled(): Boolean {
        val context = context ?: return false
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

        // Both must hold, so accessibility being enabled without touch exploration returns false.
        return accessibilityManager.isEnabled &&
            accessibilityManager.isTouchExplorationEnabled
    }

    override fun onDestroy() {
        // Reached only while still active and finishing, because onStop skips the pause when
        // finishing and so keeps the flag set.
        if (isActiveFragment && requireActivity().isFinishing) {
            trackFragmentCancelledEvent()
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // An already active screen, such as one resumed without an intervening pause, is not
        // reported twice.
        if (isActiveFragment || requireActivity().isFinishing) {
            return
        }

        LogUtils.i(screenName, "Screen: $screenName")
        trackScreenPresentedEvent()
        trackFragmentStartedEvent()
    }

    override fun onStop() {
        handler.removeCallbacksAndMessages(null)
        if (isActiveFragment && !requireActivity().isFinishing) {
            trackFragmentPausedEvent()
        }

        super.onStop()
    }

    fun trackEvent(event: ReadIDEvent) {
        // If there is no flow or no tracker, the event is dropped without error.
        flow?.readIDTracker?.trackEvent(event)
    }

    open fun trackScreenPresentedEvent() {
        trackEvent(
            ScreenPresented(screenName, ReadIDData.internalDocumentType)
        )
    }

    open fun trackFragmentStartedEvent() {
        isActiveFragment = true
    }

    open fun trackFragmentSucceededEvent() {
        isActiveFragment = false
    }

    open fun trackFragmentButtonSucceededEvent() {
        isActiveFragment = false
    }

    open fun trackFragmentAutoSucceededEvent() {
        isActiveFragment = false
    }

    open fun trackFragmentPausedEvent() {
        isActiveFragment = false
    }

    open fun trackFragmentCancelledEvent() {
        isActiveFragment = false
    }
}
