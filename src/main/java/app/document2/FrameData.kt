/*
 * Builds the per-frame image-processing pipeline on either a Vulkan or a RenderScript backend. The
 * constructor chooses the backend, then creates input preparation, line detection, MRZ location,
 * glare detection, sharpness, perspective correction and overlay rendering. Each stage receives
 * the backend's single input preparer, so they all read the same prepared frame. On Vulkan the
 * glare detector reuses the line detector and the overlay renderer reuses the MRZ detector. On
 * RenderScript one VizScript and one BoxFinder are shared across the stages.
 */
package app.document2

import android.content.Context
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.Type
import android.util.Log
import app.crashlytics.BoxFinder
import app.dispatch2.CapabilityChecker
import app.helpers.PassportReader
import valvono.render.BorderDetector
import valvono.render.BorderDetector2
import valvono.render.FrameException
import valvono.render.InputPreparer
import valvono.render.InputPreparer2
import valvono.render.LineDetection
import valvono.render.LineDetector
import valvono.render.MrzLocator
import valvono.render.MrzLocator2
import valvono.render.OverlayRenderer
import valvono.render.OverlayRenderer2
import valvono.render.PerspectiveCorrector
import valvono.render.ReaderComponent
import valvono.render.RenderScriptErrorHandler
import nl.galtatia.ocr.vizcapture.gpu.GlareAndFingerDetectorVulkan
import nl.galtatia.ocr.vizcapture.gpu.InputPreparerVulkan
import nl.galtatia.ocr.vizcapture.gpu.LinesDetectorVulkan
import nl.galtatia.ocr.vizcapture.gpu.MrzDetectorVulkan
import nl.galtatia.ocr.vizcapture.gpu.OverlayRendererVulkan
import nl.galtatia.ocr.vizcapture.gpu.PerspectiveCorrectorVulkan
import nl.galtatia.ocr.vizcapture.gpu.SharpnessDetectorVulkan
import nl.galtatia.ocr.vizcapture.gpu.VulkanContext

class FrameData(
    context: Context,
    inputWidth: Int,
    inputHeight: Int,
    srcWidth: Int,
    srcHeight: Int,
    processWidth: Int,
    processHeight: Int,
    inputRotation: Int,
    overlayWidth: Int,
    overlayHeight: Int,
    overlayRotation: Int,
    useVulkan: Boolean
) {
    val processWidth: Int
    val inputRotation: Int
    val inputWidth: Int
    val inputHeight: Int
    val vulkanContext: VulkanContext?
    val inputPreparer: InputPreparer
    /**
     * Only assigned on the RenderScript path; reading it after a Vulkan setup throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vizScript: VizScript
    /**
     * Null whenever the Vulkan backend is in use.
     */
    val renderScriptState: BoxFinder?
    val linesDetector: LineDetection
    val mrzDetector: MrzLocator
    val glareDetector: BorderDetector
    val sharpnessDetector: ReaderComponent
    val perspectiveCorrector: PerspectiveCorrector
    val overlayRenderer: OverlayRenderer

    init {
        Log.d(
            "VIZFrame",
            "Frame created with inputWidth: $inputWidth inputHeight: $inputHeight processWidth: $processWidth processHeight: $processHeight"
        )
        this.inputWidth = inputWidth
        this.inputHeight = inputHeight
        this.processWidth = processWidth
        this.inputRotation = inputRotation
        val w = srcWidth
        // The MRZ detector works on a band as wide as the source and a third as tall, for example
        // 1200 by 400 for a 1200-wide source.
        val h = srcWidth / 3
        // When Vulkan is requested, a missing native library raises FrameException here rather
        // than falling back to RenderScript.
        this.vulkanContext = if (useVulkan) {
            try {
                System.loadLibrary("viz_vulkan")
                VulkanContext(context)
            } catch (_: UnsatisfiedLinkError) {
                throw FrameException("Unable to create Vulkan, library not found")
            }
        } else {
            null
        }
        // The casts below hold because both objects were created just above in this same branch.
        if (this.vulkanContext != null) {
            this.renderScriptState = null
            val inputPreparerVulkan =
                InputPreparerVulkan(
                    this.vulkanContext,
                    inputWidth,
                    inputHeight,
                    srcWidth,
                    srcHeight,
                    processWidth,
                    processHeight,
                    inputRotation
                )
            this.inputPreparer = inputPreparerVulkan
            this.linesDetector =
                LinesDetectorVulkan(this.vulkanContext, inputPreparerVulkan, processWidth, processHeight)
            this.mrzDetector = MrzDetectorVulkan(
                this.vulkanContext,
                inputPreparerVulkan,
                w,
                h
            )
            this.glareDetector = GlareAndFingerDetectorVulkan(
                this.vulkanContext,
                inputPreparerVulkan,
                (this.linesDetector as LinesDetectorVulkan),
                processWidth,
                processHeight
            )
            this.sharpnessDetector =
                SharpnessDetectorVulkan(this.vulkanContext, inputPreparerVulkan, processWidth, processHeight)
            this.perspectiveCorrector =
                PerspectiveCorrectorVulkan(this.vulkanContext, inputPreparerVulkan)
            this.overlayRenderer = OverlayRendererVulkan(this.vulkanContext, (this.mrzDetector as MrzDetectorVulkan), overlayWidth, overlayHeight, overlayRotation)
        } else if (CapabilityChecker.isRenderScriptSupported(context)) {
            val renderScript = RenderScript.create(context, RenderScript.ContextType.NORMAL, 2)
            // The error handler is installed before any script or allocation is created from this
            // context.
            renderScript.setErrorHandler(RenderScriptErrorHandler())
            renderScript.setPriority(RenderScript.Priority.NORMAL)
            this.vizScript = VizScript(renderScript)
            val inputPreparer2 = InputPreparer2(
                renderScript,
                this.vizScript,
                inputWidth,
                inputHeight,
                srcWidth,
                srcHeight,
                processWidth,
                processHeight,
                inputRotation
            )
            this.inputPreparer = inputPreparer2
            // This BoxFinder is exposed as renderScriptState and also handed to the MRZ locator
            // and the border detector, so they share its state.
            val renderScriptState2 = BoxFinder(renderScript, this.vizScript)
            this.renderScriptState = renderScriptState2
            this.linesDetector =
                LineDetector(renderScript, this.vizScript, inputPreparer2, processWidth, processHeight)
            this.mrzDetector = MrzLocator2(
                renderScript,
                this.vizScript,
                inputPreparer2,
                renderScriptState2,
                w,
                h
            )
            val glareAndFingerDetector = BorderDetector2(renderScript, this.vizScript, inputPreparer2, renderScriptState2, processWidth, processHeight)
            this.glareDetector = glareAndFingerDetector
            // The sharpness detector is assembled by assigning its script, input preparer and the
            // four allocations created below.
            val sharpnessDetector2 =
                PassportReader()
            sharpnessDetector2.reader = this.vizScript
            sharpnessDetector2.providers = inputPreparer2
            // A float grid with one cell per 16 by 16 block of the process image, for example 40
            // by 30 cells for a 640 by 480 frame.
            val gridAllocation = Allocation.createTyped(
                renderScript,
                Type.createXY(renderScript, Element.F32(renderScript), processWidth / 16, processHeight / 16)
            )
            sharpnessDetector2.pendingItems = gridAllocation
            // A two-element int buffer.
            val intPairAllocation = Allocation.createTyped(
                renderScript,
                Type.createX(renderScript, Element.I32(renderScript), 2)
            )
            sharpnessDetector2.random = intPairAllocation
            // Room for four float2 points.
            val pointsAllocation = Allocation.createTyped(
                renderScript,
                Type.createX(renderScript, Element.F32_2(renderScript), 4)
            )
            sharpnessDetector2.documentReader = pointsAllocation
            // A single float.
            val scalarAllocation = Allocation.createTyped(
                renderScript,
                Type.createX(renderScript, Element.F32(renderScript), 1)
            )
            sharpnessDetector2.container = scalarAllocation
            // Bind the allocations and the process size to the script's globals
            synchronized(this.vizScript) {
                this.vizScript.setVar(76, pointsAllocation)
            }
            synchronized(this.vizScript) {
                this.vizScript.setVar(73, 16)
            }
            synchronized(this.vizScript) {
                this.vizScript.setVar(74, gridAllocation)
            }
            synchronized(this.vizScript) {
                this.vizScript.setVar(75, intPairAllocation)
            }
            synchronized(this.vizScript) {
                this.vizScript.setVar(71, processWidth)
            }
            synchronized(this.vizScript) {
                this.vizScript.setVar(72, processHeight)
            }
            synchronized(this.vizScript) {
                this.vizScript.setVar(77, scalarAllocation)
            }
            this.sharpnessDetector = sharpnessDetector2
            this.perspectiveCorrector =
                com.google.android.gms.internal.measurement.c_2(renderScript, this.vizScript, inputPreparer2)
            this.overlayRenderer = OverlayRenderer2(renderScript, this.vizScript, inputPreparer2, overlayWidth, overlayHeight, overlayRotation)
        } else {
            throw UnsupportedOperationException(
                "Vulkan failed to initialize and RenderScript is not supported"
            )
        }
    }
}
