package executor

import androidx.core.content.res.i_2
import java.util.concurrent.ThreadFactory
import threads.ExecutorThread

/**
 * Thread factory whose [priority] selects the kind of thread created:
 * a maximum-priority CameraX thread, an [ExecutorThread], or a plain
 * thread that runs the task through a wrapper.
 */
class PriorityThreadFactory(val priority: Int) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        return when (priority) {
            // Inside apply, priority and name refer to the Thread, not this factory's priority.
            HIGH_PRIORITY_THREAD -> Thread(runnable).apply {
                priority = Thread.MAX_PRIORITY
                name = "CameraX-camerax_high_priority"
            }
            // Any value other than 0 or 1 falls through to the wrapped plain thread below.
            NORMAL_PRIORITY_THREAD -> ExecutorThread(runnable)
            else -> Thread(i_2(10, this, runnable))
        }
    }

    companion object {
        internal const val HIGH_PRIORITY_THREAD = 0
        internal const val NORMAL_PRIORITY_THREAD = 1
    }
}
