/*
 * Sits between the bio token response flow and a downstream collector. Each response is logged,
 * turned into a navigation option and emitted at once, so downstream sees one option per response,
 * in arrival order. Failures become error screens and a pending response becomes the pending-token
 * screen. A document is saved on the view model and in the journey state store, and yields null.
 */
package app.startup

import app.network2.ZallaNiaDocument
import app.network2.ZallaNiaResult
import app.network2.Failure2
import app.network2.NetworkFailure
import app.network2.Pending
import app.network2.UnauthorizedFailure
import app.repository2.JourneyStateRepository as DocumentTypeStore
import kotlinx.coroutines.flow.FlowCollector
import navigation.NavigationOption

// Maps each bio token response to a navigation option and passes it downstream.
internal class NavigationCollector(
    private val downstream: FlowCollector<NavigationOption?>,
    private val viewModel: StartupViewModel
) : FlowCollector<ZallaNiaResult> {

    override suspend fun emit(value: ZallaNiaResult) {
        val logSink = viewModel.logger
        logSink.debug(viewModel.tag, "ZallaNiaApi received: $value")
        val navigationOption: NavigationOption? = when (value) {
            is Failure2 -> {
                logSink.error(viewModel.tag, "Unable to fetch bio token!  Reason: ${value.failure}")
                // Network and unauthorized failures have fixed screens. Any other failure uses the
                // response's status code, so a new failure type falls through to ErrorDestination.
                val handled: NavigationOption = when (value.failure) {
                    NetworkFailure -> PresetDestination.NETWORK_ERROR
                    UnauthorizedFailure -> PresetDestination.UNAUTHORIZED
                    else -> ErrorDestination(value.status)
                }
                logSink.debug(viewModel.tag, "Handled ZallaNia failure: $value -> navigation option: $handled")
                handled
            }
            Pending -> PresetDestination.PENDING_TOKEN
            is ZallaNiaDocument -> {
                // This is saved before null is emitted so that later steps can read
                // pendingDocument. The cast throws ClassCastException if the writer's store is not
                // a JourneyStateRepository.
                viewModel.pendingDocument = value
                (viewModel.usecases.documentTypeWriter.store as DocumentTypeStore).setDocumentType(value.document)
                null
            }
        }
        logSink.debug(viewModel.tag, "ZallaNia: $value -> Navigation option: $navigationOption")
        downstream.emit(navigationOption)
    }
}
