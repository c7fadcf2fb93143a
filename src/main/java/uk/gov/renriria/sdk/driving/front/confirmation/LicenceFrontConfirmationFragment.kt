package uk.gov.renriria.sdk.driving.front.confirmation

import A.ViewModelLazy
import B0.ViewModelFactoryLambda
import Bc.FragmentEventCallback
import Bc.LambdaObserver
import C3.FragmentContextHelper
import C3.HiltViewModelFactories
import C3.Preconditions
import F6.LayoutChangeListener
import Hc.ViewModelStoreProvider
import analytics.AnalyticsScreen
import Nc.LazyProducer
import Oc.ConfirmationOption
import Qc.ConfirmationFragmentProducer
import Qc.FromLicenceFrontConfirmationToPhotoError
import Qc.LicenceFrontConfirmationArgs
import Qc.LicenceFrontConfirmationFragmentInjector
import Qc.LicenceFrontConfirmationViewModel
import Qc.NoOpGlobalLayoutListener
import Rd.NavigationHelper
import Vd.JourneyAware
import Vd.SelectableOption
import W1.ViewDataBinding
import Xb.ScanImpl
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.V_2
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.internal.measurement.c_2
import app.di.factories.FragmentComponent
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import l7.GeneratedComponentProvider
import app.ui.binding.DetailBinding
import pa.AnalyticsTracker
import sc.ScanCaptureRepository
import t2.ActionOnlyNavDirections
import t2.NavDirections
import t4.Snackbar
import uk.gov.renriria.repositories.api.scan.NavigatedFrom
import uk.gov.renriria.repositories.api.scan.ScanCapture
import uk.gov.renriria.sdk.R

class LicenceFrontConfirmationFragment : Fragment(), JourneyAware, GeneratedComponentProvider {

    var componentContext: InflaterContextWrapper? = null
    var disableGetContextFix = false

    @Volatile
    var componentManager: ComponentManager? = null
    var binding: DetailBinding? = null
    /**
     * Assigned in inject() during attach; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var analytics: AnalyticsTracker
    val componentManagerLock = Any()
    var injected = false

    private val confirmationArgs: LicenceFrontConfirmationArgs by c_2(
            LicenceFrontConfirmationArgs::class,
            ConfirmationFragmentProducer(this, 0)
    )

    val confirmationViewModel: LicenceFrontConfirmationViewModel by run {
        val owner = lazy(LazyThreadSafetyMode.NONE, LazyProducer(ConfirmationFragmentProducer(this, 1), 9))
        ViewModelLazy(
                LicenceFrontConfirmationViewModel::class,
                ViewModelStoreProvider(owner, 24),
                ViewModelFactoryLambda(17, this, owner),
                ViewModelStoreProvider(owner, 25)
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
        // componentContext is only set on the first attach, so a later attach to a different
        // activity fails here instead of keeping a wrapper bound to the old one.
        Preconditions.checkState(context == null || ComponentManager.findActivity(context) === activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initializeComponentContext()
        inject()
    }

    override fun generatedComponent(): Any {
        if (componentManager == null) {
            // Double-checked locking: the volatile field lets the unlocked read see a fully built
            // manager, and the lock ensures only one manager is ever created per fragment.
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // While detached this returns null, unless disableGetContextFix is set; in that case the
        // wrapper from an earlier attach is still returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initializeComponentContext()
        return componentContext
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = HiltViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ViewDataBinding.inflateInternal(
                inflater, R.layout.fragment_licence_front_confirmation, container, false, null
        ) as DetailBinding
        binding!!.lifecycleOwner = viewLifecycleOwner

        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared so the destroyed view hierarchy is not held after onDestroyView.
        binding = null
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(NoOpGlobalLayoutListener())
        super.onDestroyView()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated through this inflater get the component context wrapper rather than the
        // plain host context.
        return inflater.cloneInContext(InflaterContextWrapper(inflater, this))
    }

    override fun onOptionSelected(option: SelectableOption) {
        val navDirections: NavDirections? = when (option) {
            ConfirmationOption.Proceed -> {
                if (confirmationArgs.isValidNfcCapture) {
                    analytics.trackEvent(R.string.autocaptured_and_validated_message)
                    FromLicenceFrontConfirmationToPhotoError(NavigatedFrom.CONFIRMATION)
                } else {
                    analytics.trackEvent(R.string.autocapture_failed_message)
                    // The snackbar anchors to the bound layout, so this needs the view to exist.
                    // It is shown just before leaving for the help screen.
                    val snackbar = Snackbar.make(binding!!.confirmationLayout,
                            resources.getString(R.string.capture_failed_snackbar_message),
                            Snackbar.LENGTH_LONG)
                    snackbar.show()
                    ActionOnlyNavDirections(R.id.action_licenceFrontConfirmationFragment_to_licenceFrontHelpFragment)
                }
            }
            ConfirmationOption.Retake -> {
                analytics.trackEvent(R.string.analytics_licence_front_confirmscreen_retake)
                ActionOnlyNavDirections(R.id.action_licenceFrontConfirmationFragment_to_licenceFrontInstructionsFragment)
            }
            else -> null
        }
        navDirections?.let { NavigationHelper.navigate(this, it) }
        // Guidance is reset after every option, including options that lead to no navigation.
        confirmationViewModel.guidance = V_2(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.trackScreenView(AnalyticsScreen.DLFrontPhotoTaken, R.string.licence_front_confirmation_screen_title)

        val detailBinding = binding!!
        // Binds the view model and marks its binding dirty so the layout rebinds.
        detailBinding.mViewModel = confirmationViewModel
        synchronized(detailBinding) {
            detailBinding.mDirtyFlags = detailBinding.mDirtyFlags or 0x20L
        }
        detailBinding.notifyPropertyChanged(3)
        detailBinding.requestRebind()

        val viewModel = confirmationViewModel
        viewModel.titleText.k(resources.getString(R.string.licence_front_confirmation_screen_title))
        viewModel.screenHintText.k(resources.getString(R.string.licence_front_confirmation_content))

        viewModel.descriptionText.k(with(confirmationArgs) {
            if (isValidNfcCapture) resources.getString(R.string.autocaptured_and_validated_message)
            else resources.getString(R.string.autocapture_failed_message)
        })

        // Throws ClassCastException if the repository is not a ScanCaptureRepository. A result
        // that is not a Capture leaves the image fields unset.
        val scanCapture = (viewModel.scanCaptureSource.repository as ScanCaptureRepository).scanCapture
        val capture = scanCapture as? ScanCapture.Capture
        capture?.scan?.let {
            val scan = it as ScanImpl
            viewModel.nfcVerificationResultImageId.k(scan.chipVerificationImageId)
            // A capture whose scan has no barcode image throws IllegalArgumentException here.
            viewModel.imagePair.k(requireNotNull(scan.barcodeImagePair?.image))
        }

        // Scaling needs the final view width. If layout is already done, scale now; otherwise a
        // layout change listener does it later. Only bitmaps wider than the view are scaled: a
        // 2160x1440 bitmap in a 1080-wide view gives a ratio of 0.5 and a height of 720.
        if (view.isLaidOut && !view.isLayoutRequested) {
            val imageWidth = view.width
            val bitmap = confirmationViewModel.nfcVerificationResultImageId.value as Bitmap?
            if (bitmap != null && bitmap.width > imageWidth) {
                val ratio: Float = imageWidth.toFloat() / bitmap.width
                val imageView = binding!!.photoTaken
                imageView.layoutParams.height = (bitmap.height * ratio).toInt()
                imageView.requestLayout()
            }
        } else {
            view.addOnLayoutChangeListener(LayoutChangeListener(2, view, this))
        }
        confirmationViewModel.guidance.observe(viewLifecycleOwner,
                LambdaObserver(FragmentEventCallback(this, 11), '\u0000', 0.toByte()))
    }

    fun initializeComponentContext() {
        // Only the first call builds the wrapper. Later calls keep it and the flag that was read
        // with it.
        if (componentContext == null) {
            componentContext = InflaterContextWrapper(super.getContext(), this)
            disableGetContextFix = FragmentContextHelper.isGetContextFixDisabled(super.getContext())
        }
    }

    fun inject() {
        // Both onAttach overloads call this. The flag makes the second call a no-op, so
        // dependencies are resolved once.
        if (!injected) {
            injected = true
            val component = generatedComponent() as LicenceFrontConfirmationFragmentInjector as FragmentComponent
            val appComponent = component.appComponent
            // Resolved dependencies that this fragment does not keep.
            appComponent.sessionStoreProvider.get()
            analytics = component.analytics()
            component.activityComponent.permissionConditionsProvider.get()
            appComponent.loggerProvider.get()
        }
    }
}
