/*
 * Builds a cold flow of bio token responses from the ZallaNia service and maps each one through
 * NavigationCollector. It returns the option mapped from the final response. Earlier options are
 * dropped, but their side effects, such as storing a document, still happen.
 */
package app.startup

import app.zallania.ZallaNiaV2Service as ZallaNiaService
import app.zallania.emitZallaNiaResponses
import app.network2.ZallaNiaResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import navigation.NavigationOption

class ProfileFlowLoader(private val viewModel: StartupViewModel) {
    suspend fun load(): NavigationOption? {
        val profiles = viewModel.usecases.zallaNiaService as ZallaNiaService
        val flow = flow<ZallaNiaResult> { profiles.emitZallaNiaResponses(this) }
        // Only the option mapped from the last response is used.
        val navigationOptions = object : Flow<NavigationOption?> {
            override suspend fun collect(collector: FlowCollector<NavigationOption?>) {
                flow.collect(NavigationCollector(collector, viewModel))
            }
        }
        // last() throws NoSuchElementException if the service emits nothing.
        return navigationOptions.last()
    }
}
