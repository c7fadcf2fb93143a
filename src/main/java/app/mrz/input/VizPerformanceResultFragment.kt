package app.mrz.input

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.base.ObserverFunctionAdapter
import app.dispatch.ViewModelLazy
import app.layout.callback.DispatchLambda
import app.ui.state.CaptureResultViewModel
import com.pelmelin.core.fragments.BaseResultPageFragment

class VizPerformanceResultFragment : BaseResultPageFragment() {
    @JvmField
    val viewModel: ViewModelLazy<CaptureResultViewModel>

    init {
        val ownerProducer = FactoryLambda(this, 3)
        // Store, extras and factory all read this one Lazy, so they share the same owner instance.
        // NONE means it is resolved once without locking.
        val owner = lazy(LazyThreadSafetyMode.NONE, FactoryLambda(ownerProducer, 4))
        val modelClass = CaptureResultViewModel::class
        val storeProducer = ViewModelFactoryProvider(owner, 18)
        val extrasProducer = ViewModelFactoryProvider(owner, 19)
        // Kind 0 prefers the owner's default factory and falls back to this fragment's.
        val factoryProducer = MultiLambda(0, this, owner)
        viewModel = ViewModelLazy(modelClass, storeProducer, factoryProducer, extrasProducer)
    }

    override fun getScreenName(): String {
        return "viz_performance_result"
    }

    override fun onResume() {
        // The start event is tracked before the base class handles resume.
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The first access to value creates the ViewModel.
        val pageData: LiveData<*> = viewModel.value.pageData
        val owner: LifecycleOwner = viewLifecycleOwner
        val callback = DispatchLambda(this, 17)
        // Observing with the view lifecycle ends delivery when the view is destroyed, even while
        // the fragment itself remains.
        pageData.observe(owner, ObserverFunctionAdapter(callback, 0))
    }
}
