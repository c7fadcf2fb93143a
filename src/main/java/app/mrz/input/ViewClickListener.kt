/*
 * Click handler for the capture screen's controls, where the ordinal chooses between toggling the
 * torch, switching to manual input, or passing the click to the view model's action-button
 * handler.
 */
package app.mrz.input

import android.view.View
import com.pelmelin.core.events.VIZManualInputClicked
import com.pelmelin.core.events.VIZTorchClicked
import com.pelmelin.core.utils.LogUtils

class ViewClickListener(val activity: VizCaptureFragment, val ruleOrdinal: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (ruleOrdinal) {
            0 -> activity.apply {
                trackEvent(VIZTorchClicked())
                setTorch(!torchOn)
            }

            1 -> {
                activity.apply {
                    trackEvent(VIZManualInputClicked())
                    LogUtils.i("viz_scan", "Show manual input")
                    // The capture step is recorded as cancelled before the screen moves to manual
                    // input.
                    trackFragmentCancelledEvent()
                    nextTo(VizManualInputFragment::class.java)
                }
            }

            2 -> (activity as VizCaptureFragment).getViewModel2().onActionButtonClicked()

            else -> (activity as VizCaptureFragment).getViewModel2().onActionButtonClicked()
        }
    }
}
