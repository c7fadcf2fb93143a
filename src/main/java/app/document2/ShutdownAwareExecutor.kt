/*
 * An Executor that forwards commands to an ExecutorService unless its shutdown flag is set.
 * Commands that arrive while the flag is true are dropped silently instead of being queued.
 */
package app.document2

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

public class ShutdownAwareExecutor(executor: ExecutorService) : Executor {
    @JvmField
    public val delegate: ExecutorService

    @JvmField
    public val shutdown = AtomicBoolean(true)

    init {
        this.delegate = executor
    }

    public override fun execute(command: Runnable) {
        // Don't execute the command while shut down
        if (shutdown.get()) return

        val shutdownAgnosticRunnable = androidx.core.content.res.i_2(14, this, command)

        // Have the delegate execute the runnable
        delegate.execute(shutdownAgnosticRunnable)
    }
}
