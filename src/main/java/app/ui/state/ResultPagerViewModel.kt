/*
 * Decides once, at construction, which result tabs the pager shows, always in the order image,
 * data, performance. Each tab has a title, a fragment class and a number. The view model also
 * exposes the shared data and fragment repositories and a VizPageRollback built on that same data
 * repository.
 */
package app.ui.state

import app.R
import app.helpers.getVizResult
import app.mrz.input.VizDataResultFragment
import app.mrz.input.VizImageFragment
import app.mrz.input.VizPerformanceResultFragment
import app.readid.helpers.shouldShowFaceImageResult
import app.readid.helpers.shouldShowQrCodeResultImage
import app.readid.helpers.shouldShowResultData
import app.readid.helpers.shouldShowVizImage
import app.readid.navigation.VizPageRollback
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.viewmodels.NavigatableViewModel as NavigableViewModel

class ResultPagerViewModel : NavigableViewModel() {
    val dataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
    val fragmentRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository
    val resetVizDataUseCase: VizPageRollback = VizPageRollback(ServiceLocator.readIDDataRepository)

    val pages: ArrayList<BasePagerFragment.Page> = run {
        val list = ArrayList<BasePagerFragment.Page>()
        val flow = dataRepository.flow
        val result = dataRepository.getVizResult()
        // The image tab needs a non-null flow and result, and at least one of the VIZ image, face
        // image or QR image to be allowed.
        if (flow != null && result != null &&
            (flow.shouldShowVizImage(result) || flow.shouldShowFaceImageResult(result) || flow.shouldShowQrCodeResultImage(result))
        ) {
            // The numbers 1 to 3 stay tied to the tab kind, not its position. If the image tab is
            // hidden, the data tab still carries 2.
            list.add(BasePagerFragment.Page(R.string.fragment_result_title_viz_image, VizImageFragment::class.java, 1))
        }
        // Called without null checks, so shouldShowResultData must accept a null flow and a null
        // result.
        if (flow.shouldShowResultData(result)) {
            list.add(BasePagerFragment.Page(R.string.fragment_result_title_data, VizDataResultFragment::class.java, 2))
        }
        // The is check also rules out a null flow, so the performance tab appears only for VIZ
        // flows whose configuration enables it.
        if (flow is VIZFlowInterface && flow.vizResultScreenConfiguration.shouldShowVIZPerformanceResult) {
            list.add(BasePagerFragment.Page(R.string.fragment_result_title_performance, VizPerformanceResultFragment::class.java, 3))
        }
        list
    }
}
