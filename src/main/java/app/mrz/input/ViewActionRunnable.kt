/*
 * Runnable posted by the capture screen: type 0 records success and reports it to the view model,
 * and every other type starts the view model's scheduled run.
 */
package app.mrz.input

class ViewActionRunnable(private val viewCaptureV2: VizCaptureFragment, private val type:Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                viewCaptureV2.trackFragmentSucceededEvent()
                viewCaptureV2.getViewModel2().onCaptureSucceeded()
            }

            else -> viewCaptureV2.getViewModel2().onScheduledRun()
        }
    }
}
