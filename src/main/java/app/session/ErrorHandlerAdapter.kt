/*
 * Adapts one of three targets to ErrorHandler, and kind chooses how onError is forwarded. Kind 0
 * passes the error to a ReferenceCallback, kind 1 passes it to a BackScanConfirmViewModel, and any
 * other kind passes it to an ErrorReporter.
 */
package app.session

import androidx.lifecycle.ViewModel
import app.nfc.callbacks.ReferenceCallback
import licence.back.confirmation.BackScanConfirmViewModel
import nl.galtatia.mrtd.util.ErrorHandler
import report.ErrorReporter

class ErrorHandlerAdapter(
    val kind: Int,
    val target: Any,
) : ErrorHandler {

    /**
     * This constructor always sets kind 0.
     */
    constructor(function: ReferenceCallback) : this(
        0,
        function
    )

    constructor(
        viewModel: ViewModel,
        kind: Int,
    ) : this(
        kind,
        viewModel
    )

    // Two adapters are equal when they forward to the same target.
    override fun equals(other: Any?): Boolean =
        other is ErrorHandlerAdapter && this.target == other.target

    override fun hashCode(): Int = this.target.hashCode()

    override fun onError(
        error: Throwable?,
    ): Unit = when (this.kind) {
        0 ->
            (this.target as ReferenceCallback)
                .invoke(error)
        // Kinds other than 0 assert that the error is non-null, so a null error throws
        // NullPointerException there. Kind 0 forwards null as it is.
        1 ->
            (this.target as BackScanConfirmViewModel)
                .onCommitFailure(error!!)
        else ->
            (this.target as ErrorReporter)
                .onCommitFailure(error!!)
    }
}
