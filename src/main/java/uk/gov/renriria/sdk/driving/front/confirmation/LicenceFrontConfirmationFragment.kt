/*
 * Shows a captured driving-licence front image for the user to confirm, and routes them onward
 * from their choice. Hilt-style setup runs on attach: initializeComponentContext wraps the base
 * context once, and inject then takes the analytics tracker from the lazily built component.
 * onViewCreated fills the view model's text and image LiveData from the navigation args and the
 * stored front scan, then observes resultState so each chosen option reaches handleNavigation.
 * handleNavigation records an analytics event, navigates when the option maps to a destination,
 * and then puts a fresh MutableLiveData into resultState.
 */
package uk.gov.renriria.sdk.driving.front.confirmation

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavArgsLazy
import androidx.core.view.doOnLayout
import app.licence.front.FragmentArgsSupplier
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import analytics.AnalyticsScreen
import app.confirmation.ConfirmationOption
import app.licence.front.FromLicenceFrontConfirmationToPhotoError
import app.licence.front.LicenceFrontConfirmationArgs
import app.licence.front.LicenceFrontConfirmationViewModel
import app.licence.front.NoOpGlobalLayoutListener
import navigation.NavigationHelper
import navigation.JourneyAware
import navigation.NavigationOption as SelectableOption
import scan.ScanImpl
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.concurrency.AbstractAnalyticsTracker
import app.di.factories.DocumentCheckComponent
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import app.viewmodel2.DelegatingViewModelFactory
import app.ui.binding.DetailBinding
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.google.android.material.snackbar.Snackbar
import uk.gov.renriria.repositories.api.scan.NavigatedFrom
import uk.gov.renriria.repositories.api.scan.ScanCapture
import uk.gov.renriria.sdk.R

class LicenceFrontConfirmationFragment : Fragment(), JourneyAware, GeneratedComponentManager<Any> {

    /**
     * Built once, on the first attach or getContext call; onAttach(Activity) treats a non-null
     * value as proof of an earlier attach.
     */
    var componentContext: InflaterContextWrapper? = null
    /**
     * Set from FragmentGetContextFix when componentContext is created; while false, getContext
     * returns null as soon as the base fragment has no context.
     */
    var disableGetContextFix = false

    /**
     * Volatile so that the unlocked null check in generatedComponent sees a manager that another
     * thread has already published.
     */
    @Volatile
    var componentManager: ComponentManager? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in handleNavigation and in
     * the layout callback depend on that window.
     */
    var binding: DetailBinding? = null
    lateinit var analytics: AbstractAnalyticsTracker
    val componentManagerLock = Any()
    /**
     * Both onAttach overloads call inject, so this flag keeps dependencies from being resolved
     * twice in one attach.
     */
    var injected = false

    /**
     * The args are parsed lazily from the Bundle that the lambda returns, the first time degraded
     * is read.
     */
    private val confirmationArgs: LicenceFrontConfirmationArgs by NavArgsLazy(
            LicenceFrontConfirmationArgs::class,
            { FragmentArgsSupplier(this, 0)() as Bundle }
    )

    /**
     * The owner is resolved once, without locking, and then supplies the store, factory and
     * creation extras that the ViewModel is scoped to.
     */
    val confirmationViewModel: LicenceFrontConfirmationViewModel by run {
        val owner by lazy(LazyThreadSafetyMode.NONE) { FragmentArgsSupplier(this, 1)() as Fragment }
        ViewModelLazy(
                LicenceFrontConfirmationViewModel::class,
                { owner.viewModelStore },
                { owner.defaultViewModelProviderFactory },
                { owner.defaultViewModelCreationExtras }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        inject()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = componentContext
        // Throws IllegalStateException when componentContext already belongs to a different
        // activity, meaning the same instance was attached again elsewhere.
        Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) === activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initializeComponentContext()
        inject()
    }

    /**
     * Double-checked locking: only the first caller to win the lock creates the ComponentManager,
     * and later calls skip the lock.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Returns the wrapped component context instead of the raw one, so that lookups through this
     * fragment's context reach the component.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initializeComponentContext()
        return componentContext
    }

    /**
     * requireActivity throws when the fragment is not attached, so ViewModels must be created
     * after attach.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DetailBinding.inflate(inflater, container, false)
        binding!!.lifecycleOwner = viewLifecycleOwner

        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(NoOpGlobalLayoutListener())
        super.onDestroyView()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated through this inflater see the InflaterContextWrapper, not the bare
        // activity context.
        return inflater.cloneInContext(InflaterContextWrapper(inflater, this))
    }

    /**
     * Confirm with degraded false tracks the success message and goes to
     * FromLicenceFrontConfirmationToPhotoError(CONFIRMATION). With degraded true it shows a
     * snackbar and goes to the help screen. Cancel goes back to the instructions, and any other
     * option navigates nowhere.
     */
    override fun handleNavigation(option: SelectableOption) {
        val navDirections: NavDirections? = when (option) {
            ConfirmationOption.Confirm -> {
                if (!confirmationArgs.degraded) {
                    analytics.trackResourceEvent(R.string.autocaptured_and_validated_message)
                    FromLicenceFrontConfirmationToPhotoError(NavigatedFrom.CONFIRMATION)
                } else {
                    analytics.trackResourceEvent(R.string.autocapture_failed_message)
                    val snackbar = Snackbar.make(binding!!.scrollView2,
                            resources.getString(R.string.capture_failed_snackbar_message),
                            Snackbar.LENGTH_LONG)
                    snackbar.show()
                    ActionOnlyNavDirections(R.id.action_licenceFrontConfirmationFragment_to_licenceFrontHelpFragment)
                }
            }
            ConfirmationOption.Cancel -> {
                analytics.trackResourceEvent(R.string.analytics_licence_front_confirmscreen_retake)
                ActionOnlyNavDirections(R.id.action_licenceFrontConfirmationFragment_to_licenceFrontInstructionsFragment)
            }
            else -> null
        }
        navDirections?.let { NavigationHelper.navigate(this, it) }
        // Runs for every option, including ones that did not navigate.
        confirmationViewModel.resultState = MutableLiveData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracked on every view creation, so returning to this screen records the event again.
        analytics.trackEvent(AnalyticsScreen.DLFrontPhotoTaken, R.string.licence_front_confirmation_screen_title)

        val detailBinding = binding!!
        // Binds the view model and marks its binding dirty so the layout rebinds.
        detailBinding.mViewModel = confirmationViewModel
        // The dirty-flag update is made while holding the binding's own lock.
        synchronized(detailBinding) {
            detailBinding.mDirtyFlags = detailBinding.mDirtyFlags or 0x20L
        }
        detailBinding.notifyPropertyChanged(3)
        detailBinding.invalidateAll()

        val viewModel = confirmationViewModel
        viewModel.titleLiveData.setValue(resources.getString(R.string.licence_front_confirmation_screen_title))
        viewModel.bodyLiveData.setValue(resources.getString(R.string.licence_front_confirmation_content))

        // The button label follows the same degraded flag that handleNavigation checks for
        // Confirm.
        viewModel.buttonTextLiveData.setValue(with(confirmationArgs) {
            if (!degraded) resources.getString(R.string.autocaptured_and_validated_message)
            else resources.getString(R.string.autocapture_failed_message)
        })

        // A result that is not a Capture leaves the image fields unset.
        val scanCapture = viewModel.getFrontScan()
        val capture = scanCapture as? ScanCapture.Capture
        capture?.scan?.let {
            // The cast throws ClassCastException if the capture holds a different scan
            // implementation.
            val scan = it as ScanImpl
            viewModel.topImageLiveData.setValue(scan.image)
            // A capture whose scan has no face image throws IllegalArgumentException here.
            viewModel.textImageLiveData.setValue(requireNotNull(scan.faceImageFeature?.image))
        }

        // Runs once the view has a measured width. With the view at 1080 and the bitmap at
        // 2160x1360, ratio is 0.5 and the image height becomes 680; bitmaps no wider than the view
        // keep their layout height.
        view.doOnLayout {
            val imageWidth = view.width
            val bitmap = confirmationViewModel.topImageLiveData.value as Bitmap?
            if (bitmap != null && bitmap.width > imageWidth) {
                val ratio: Float = imageWidth.toFloat() / bitmap.width
                val imageView = binding!!.topImage
                imageView.layoutParams.height = (bitmap.height * ratio).toInt()
                imageView.requestLayout()
            }
        }
        // Bound to the view lifecycle, so delivery stops at onDestroyView and resumes for a new
        // view.
        confirmationViewModel.resultState.observe(viewLifecycleOwner) { handleNavigation(it) }
    }

    fun initializeComponentContext() {
        if (componentContext == null) {
            componentContext = InflaterContextWrapper(super.getContext(), this)
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    /**
     * Called from both onAttach overloads. It must finish before onViewCreated, which reads the
     * lateinit analytics.
     */
    fun inject() {
        if (!injected) {
            injected = true
            val component = generatedComponent() as DocumentCheckComponent
            val appComponent = component.appComponent
            // Resolved dependencies that this fragment does not keep.
            analytics = component.createDocumentSessionParams()
            component.module.permissionConditionsProvider.get()
            appComponent.loggerProvider.get()
        }
    }
}
