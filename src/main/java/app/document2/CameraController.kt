/*
 * Binds a preview use case and an image-analysis use case to a lifecycle owner, and tracks whether
 * the camera is running. CameraTask action 1 waits on providerLazy and passes the result to
 * startCamera, which selects the camera and calls bindUseCases. stopCamera clears started,
 * unbinds, and queues RenderScript cleanup on the executor. The analyzer reads started on every
 * frame so it can drop frames while the camera is stopped, and it also writes previewWidth and
 * previewHeight. A touch listener installed in init handles tap-to-focus against the bound camera.
 */
package app.document2

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.util.Size
import androidx.lifecycle.LifecycleOwner
import B.M_2
import B.X_2
import B.Y_2
import B3.n6_2
import overlay.OverlayView
import z.V_2
import z.f0_2
import z.g0_2
import z.A_2
import z.m_2
import M.b_2
import M.e_2
import N.g_2
import N.j_2

/**
 * Manages [e_2] for a given preview view and [LifecycleOwner].
 */
class CameraController(
    val executor: CameraExecutor,
    val previewView: j_2,
    val touchToFocusOverlay: OverlayView,
    val cameraFrameCallback: CameraFrameCallback,
) {
    /**
     * Must be set before startCamera; while it is null, bindUseCases unbinds but binds nothing, so
     * camera stays as it was.
     */
    var lifecycleOwner: LifecycleOwner? = null

    val appContext: Context = previewView.context.applicationContext

    // Image analyzer, created on first use
    val processorLazy: Lazy<Any> = lazy(ProviderSupplier(this, 1))
    val cameraSelector: m_2 = m_2.c

    /**
     * Assigned from the bind call in bindUseCases; tap-to-focus does nothing while it is null.
     */
    var camera: b_2? = null

    var started: Boolean = false

    var cameraProvider: e_2? = null
    /**
     * Written by the analyzer on every frame, with the dimensions oriented to the display; stays 0
     * until the first frame arrives.
     */
    var previewWidth: Int = 0
    var previewHeight: Int = 0
    var unused: Boolean = false
    /**
     * Tap-to-focus needs this to be true as well as camera being non-null; it is false by default.
     */
    var ready: Boolean = false

    val mainHandler: Handler
    /**
     * Lazily yields the provider future built by ProviderSupplier action 0; CameraTask action 1
     * blocks on it.
     */
    val providerLazy: Lazy<Any> = lazy(ProviderSupplier(this, 0))

    @Synchronized
    fun startCamera(provider: e_2) {
        if (started) {
            return
        }
        cameraProvider = provider
        try {
            // If the selector rejects the provider's cameras, the method returns with started
            // still false, although cameraProvider has already been assigned.
            cameraSelector.d(provider.d.a.m())
        } catch (e: IllegalArgumentException) {
            return
        }
        try {
            bindUseCases()
            // Set only after binding succeeds, so a failed bind leaves the controller able to
            // start again.
            started = true
        } catch (e: Exception) {
            Log.e("VIZCameraManagerImpl", "Use case binding failed", e)
        }
    }

    @Synchronized
    fun stopCamera() {
        if (!started) {
            return
        }
        // Cleared first so that frames arriving during teardown are closed without being
        // processed.
        started = false
        cameraProvider?.c()
        // Runs CameraTask action 0 on the camera executor, which releases RenderScript resources
        // and marks the executor stopped.
        executor.execute(CameraTask(this, 0))
    }

    /** Declare and bind preview and analysis use cases */
    fun bindUseCases() {
        if (cameraProvider == null) {
            cameraFrameCallback.onPreviewError(
                ErrorCode.CAMERA_PROVIDER_ERROR,
                "Camera provider has not been initialized yet.",
            )
            return
        }
        // Display rotation
        val metrics = previewView.display.rotation

        // Unbind use cases before rebinding
        cameraProvider?.c()

        // Target resolution for the current screen orientation
        val orientation = previewView.resources.configuration.orientation
        // Portrait gives 1080x1920, so the view-port ratio below is 1080/1920 (9:16), while
        // landscape keeps 1920x1080 (16:9); the resolution selector uses defaultResolution in both
        // cases.
        val targetResolution =
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                defaultResolution
            } else {
                Size(
                    defaultResolution.height,
                    defaultResolution.width,
                )
            }

        val resolutionSelector = K.b_2(K.a_2.c, K.c_2(defaultResolution), 1)
        val previewBuilder = r.a_2(3)
        val resolutionSelectorKey = M_2.j0
        previewBuilder.b.o(resolutionSelectorKey, resolutionSelector)
        val previewConfig = Y_2(X_2.f(previewBuilder.b))
        M_2.u(previewConfig)
        val newPreview = V_2(previewConfig)
        newPreview.n = V_2.t
        newPreview.D(previewView.surfaceProvider)
        val aspectRatio = Rational(targetResolution.width, targetResolution.height)
        val viewPort = g0_2()
        viewPort.a = 3
        viewPort.b = aspectRatio
        viewPort.c = metrics
        viewPort.d = 0
        val analysisBuilder = r.a_2(2)
        analysisBuilder.b.o(B.J_2.b, 0)
        analysisBuilder.b.o(resolutionSelectorKey, resolutionSelector)
        analysisBuilder.b.o(M_2.b0, 0)
        analysisBuilder.b.o(B.J_2.e, 1)
        val analysisConfig = B.J_2(X_2.f(analysisBuilder.b))
        M_2.u(analysisConfig)
        val analysis = A_2(analysisConfig)
        // The analyzer can then be assigned to the instance
        val analysisExecutor = executor
        val processor = processorLazy.value as ImageAnalyzer
        // The processor is installed as the analysis target through a type-1 ImageAnalyzer, which
        // only forwards each image to it; the camera executor is stored with it under the use
        // case's locks.
        synchronized(analysis.n) {
            val analyzerHolder = analysis.m
            val wrapper = ImageAnalyzer(processor, 1)
            synchronized(analyzerHolder.s) {
                analyzerHolder.a = wrapper
                analyzerHolder.g = analysisExecutor
            }
            if (analysis.o == null) {
                analysis.m()
            }
            analysis.o = processor
        }
        val groupBuilder = f0_2()
        groupBuilder.b.add(newPreview)
        groupBuilder.b.add(analysis)
        groupBuilder.a = viewPort
        val useCases = groupBuilder.b
        // Throws if the group has no use cases, and any effects present also make this method
        // throw, so the group carries only preview and analysis.
        n6_2.a("UseCase must not be empty.", !useCases.isEmpty())
        val effects = groupBuilder.c
        val iterator = effects.iterator()
        if (iterator.hasNext()) {
            throw A.i_2.g(iterator)
        }
        val useCaseGroup =
            com.google.android.gms.internal.measurement.c_2(groupBuilder.a, useCases, effects)
        try {
            val lifecycleOwner = lifecycleOwner
            if (lifecycleOwner != null) {
                // An IllegalArgumentException from binding is logged and leaves camera unchanged;
                // other exceptions reach startCamera, which logs them and keeps started false.
                camera = cameraProvider?.a(lifecycleOwner, cameraSelector, useCaseGroup)
            }
        } catch (e: IllegalArgumentException) {
            Log.e("VIZCameraManagerImpl", "Caught error trying to bind use cases to lifecycle.", e)
        }
    }

    init {
        previewView.setImplementationMode(g_2.PERFORMANCE)
        // Tap-to-focus is handled by TouchListener type 0.
        previewView.setOnTouchListener(TouchListener(this, 0))
        // Main-looper handler that schedules removal of the focus box.
        mainHandler = Handler(Looper.getMainLooper())
    }

    companion object {
        val defaultResolution = Size(1920, 1080)
    }
}
