/*
 * Gives one class many unrelated roles. Each constructor sets kind and fills the two untyped
 * slots, createRenriTixConfiguration and doLocalRegistrationWithDataTask. Each method casts those
 * slots back to the types its matching constructor stored there, so calling a method on an
 * instance built for another role fails with a cast error. The roles shown are polynomials over a
 * ModulusField, a barcode codeword column, a cross-process file lock, JSON persistence of an
 * installation entry, a zoom range, bottom-sheet insets, serializer caches, and a
 * face-plus-barcode pipeline. In the pipeline, processFrame wraps a camera frame,
 * detectFacesAtRotation and refineDetection match faces to the face areas a page layout expects,
 * and detectDocumentRegion and refineLocationByFaceDetection combine those matches with barcode
 * results.
 */
package app.vision.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.util.Range
import android.util.SizeF
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.y0_2
import adapters.SuccessAdapter
import apierrors.StatusException
import appcore.AppInstance
import availability.ApiAvailability
import barcode.BarcodePoint
import barcode.DetectionException
import barcodeflow.ScanContinuation
import barcodeoptions.BarcodeOptions
import barcodes.ScannedBarcode
import bitmatrix.BitGrid
import bitmatrix.Perspective
import bounds.RelativeBounds
import checks.Checks
import collection.IntObjectMap
import collection.ObjectList
import collection.ObjectMap
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomsheet.BottomSheetBehavior
import common.SheetInsetsState
import common.TextUtils
import completion.CompletionLogger
import compose.StateKey
import app.document2.FaceMatchResult
import detection.ListConcat
import detection.MlKitHelper
import edges.TransitionCount
import face.FaceDetectorClient
import face.FaceDetectorFactory
import face.FaceDetectorTask
import faces.DetectedFace
import faces.FaceOptions
import faces.FacePoint
import factories.SerializerFactory
import failures.FailureLogger
import galois.ModulusField
import handlers.ResourceHandler
import initoptions.InitOptions
import input.FrameInput
import installations.InstallationEntry
import lazyinit.ViewLazyInit
import loading.LoadContinuation
import mlcore.MlContext
import mlcore.MlOptions
import model.CameraImage
import model.Codeword
import cameraconfig.RequestOptionsBuilder
import cameracompat.CharacteristicsCompat
import pdf417.CodeBounds
import platform.IntEnums
import platform.ZoomImpl
import playservices.PlayRuntimeClient
import app.animation2.FlingPoint
import pools.ObjectPool
import rectdetect.WhiteRectangleFinder
import reflecttypes.TypeClass
import reflecttypes.TypeRef
import registry.Registration
import resources.ResourceState
import app.valvono.FaceSearchResult
import app.valvono.PortraitResult
import runtime.ApiCallback
import runtime.CountingThreadFactory
import scanning.BarcodeFeature
import scanning.BarcodeScannerClient
import scanning.BarcodeScannerFactory
import scanning.BarcodeScannerTask
import serialcache.CacheEntry
import serialcache.ClassValueCache
import serialcache.ParametrizedEntry
import serialcache.ParametrizedEntryFactory
import serialcache.SoftRef
import serialcache.TypeWrapper
import serializers.ValueSerializer
import app.capture.mrz.Document
import support.ClassKeys
import support.LoggerRegistry
import support.TaskAwait
import tasks.OnCompleteListener
import tasks.Task
import tasks.TaskCompletionSource
import tasks.TaskExecutors
import tflite.CachedInit
import tflite.DirectExecutor
import tflite.RuntimeClient
import util.GridSampler
import util.LinePixels
import util.MathUtils
import util.PointLerp
import util.RectRotation
import viewutils.RelativePadding
import viewutils.ViewUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Collections
import java.util.Formatter
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.ocr.vizcapture.api.FaceImageMetrics
import nl.galtatia.ocr.vizcapture.api.FaceOrientation
import nl.galtatia.ocr.vizcapture.api.PageMetrics
import org.json.JSONException
import org.json.JSONObject
import org.tensorflow.lite.TensorFlowLite

/**
 * Only instances built with the matching constructors hold the slot contents that these callbacks
 * cast: insets need a SheetInsetsState and a RelativePadding, onComplete needs a
 * TaskCompletionSource and a kind-12 holder, and zoom needs kind 29 characteristics.
 */
class DocumentScanner : OnApplyWindowInsetsListener, OnCompleteListener, ZoomImpl {

    /**
     * Always requests a zoom ratio of exactly 1.0 and reads no instance state, so this works on an
     * instance of any kind.
     */
    override fun setZoomRatio(requestBuilder: RequestOptionsBuilder) {
        requestBuilder.setOption(CaptureRequest.CONTROL_ZOOM_RATIO, 1.0f)
    }

    /**
     * First role slot, typed by kind: ModulusField for 28, BitGrid for 4, FileChannel for 14,
     * FaceDetectorClient for 19 and CodeBounds for 26. It is a var because getPersistedFile fills
     * it lazily for kind 17, where the constructor leaves it null.
     */
    @JvmField
    var createRenriTixConfiguration: Any? = null

    /**
     * Second role slot, set once by each constructor: the coefficient IntArray for 28, the
     * codeword array for 26, the FileLock for 14, the AppInstance for 17, the zoom Range for 29
     * and the BarcodeScannerClient for 19.
     */
    @JvmField
    val doLocalRegistrationWithDataTask: Any?

    @JvmField
    val kind: Int

    /**
     * Generic constructor that puts first into the first slot and second into the second.
     * acquireLock passes kind 14 with the channel first and the lock second, and releaseAndClose
     * relies on that order.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.createRenriTixConfiguration = first
        this.doLocalRegistrationWithDataTask = second
    }

    /**
     * This overload stores its second argument in doLocalRegistrationWithDataTask and its third in
     * createRenriTixConfiguration, the opposite of the three-argument constructor. The flag
     * only selects this overload.
     */
    constructor(
        kind: Int,
        createRenriTixConfiguration: Any?,
        doLocalRegistrationWithDataTask: Any?,
        flag: Boolean
    ) {
        this.kind = kind
        this.doLocalRegistrationWithDataTask = createRenriTixConfiguration
        this.createRenriTixConfiguration = doLocalRegistrationWithDataTask
    }

    constructor(group: ViewGroup, view: View, otherView: View, kind: Int) {
        this.kind = kind
        this.createRenriTixConfiguration = view
        this.doLocalRegistrationWithDataTask = otherView
    }

    companion object {
        /**
         * Counts how often a point occurs. A missing or null entry becomes 1 and an existing Int
         * is incremented, so three calls with equal points leave 3. A non-Int value already stored
         * under the key fails the cast.
         */
        @JvmStatic
        fun increment(map: HashMap<Any?, Any?>, point: BarcodePoint) {
            val current = map[point] as Int?
            map[point] = if (current != null) 1 + current else 1
        }

        /**
         * Builds the destination square in the corner order top-left, top-right, bottom-right,
         * bottom-left. The source corners are passed in that same order, even though the
         * parameters are declared as topLeft, bottomLeft, bottomRight, topRight. Any
         * DetectionException comes from GridSampler.sample.
         */
        @JvmStatic
        @Throws(DetectionException::class)
        fun getPerspectiveTransform(
            image: BitGrid,
            topLeft: BarcodePoint,
            bottomLeft: BarcodePoint,
            bottomRight: BarcodePoint,
            topRight: BarcodePoint,
            dimX: Int,
            dimY: Int
        ): BitGrid {
            // The half-cell offsets place each sample at a cell centre. For dimX 21 the
            // destination x runs from 0.5 to 20.5.
            val dx = dimX - 0.5f
            val dy = dimY - 0.5f
            return GridSampler.sample(
                image, dimX, dimY,
                Perspective.quadToQuad(
                    0.5f, 0.5f, dx, 0.5f, dx, dy, 0.5f, dy,
                    topLeft.x, topLeft.y, topRight.x, topRight.y,
                    bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y
                )
            )
        }

        /**
         * Clamps each coordinate into the rect's integer bounds with max(low, min(high, v)), after
         * truncating the rect edges toward zero. For a rect spanning 10..100 horizontally, left 5
         * becomes 10 and right 150 becomes 100. The result is not reordered, so a given left above
         * right stays that way.
         */
        @JvmStatic
        fun clampRect(rect: RectF, left: Int, top: Int, right: Int, bottom: Int): Rect {
            return Rect(
                max(rect.left.toInt(), min(rect.right.toInt(), left)),
                max(rect.top.toInt(), min(rect.bottom.toInt(), top)),
                max(rect.left.toInt(), min(rect.right.toInt(), right)),
                max(rect.top.toInt(), min(rect.bottom.toInt(), bottom))
            )
        }

        /**
         * Keeps the barcodes whose bounding-box centre lies inside the document quad, in input
         * order. Items without a bounding box are dropped. Every item must be a ScannedBarcode, or
         * the cast throws.
         */
        @JvmStatic
        fun filterByRegion(
            window: Document,
            items: List<*>
        ): ArrayList<ScannedBarcode> {
            val filtered = ArrayList<ScannedBarcode>()
            for (item in items) {
                val barcode = item as ScannedBarcode
                val rect = barcode.boundingBox
                val matches = rect?.let {
                    window.contains(FlingPoint(4, it.exactCenterX(), it.exactCenterY()))
                } ?: false
                if (matches) {
                    filtered.add(barcode)
                }
            }
            return filtered
        }

        /** Maps face bounding boxes back to the unrotated frame, relative to the frame size. */
        @JvmStatic
        fun mapBoundingBoxes(
            faces: List<*>,
            frame: CameraImage,
            degrees: Int
        ): ArrayList<RelativeBounds> {
            // The rotation centre depends on the degrees. Rotating by 360 - degrees undoes the
            // detection rotation, so for degrees 90 each box is turned by a further 270.
            val imageCenter = frame.center(degrees)
            val result = ArrayList<RelativeBounds>(faces.size)
            val iterator = faces.iterator()
            while (iterator.hasNext()) {
                val rect = (iterator.next() as DetectedFace).boundingBox
                val rotated = RectRotation.rotate(rect, 360 - degrees, imageCenter)
                val width = frame.width.toFloat()
                val height = frame.height.toFloat()
                // Divides by the unrotated frame size, so 0..1 means inside the frame. For
                // example, left 320 in a 640-wide frame gives 0.5. RelativeBounds receives left,
                // right, top, bottom in that order.
                result.add(
                    RelativeBounds(
                        rotated.left / width,
                        rotated.right / width,
                        rotated.top / height,
                        rotated.bottom / height
                    )
                )
            }
            return result
        }

        /**
         * Creates and acquires a file lock shared across processes.
         *
         * @return the lock holder, or `null` if the lock could not be created or acquired.
         */
        @JvmStatic
        fun acquireLock(context: Context): DocumentScanner? {
            // Declared outside the try so that the cleanup after a failure can release whatever
            // was acquired before it.
            var fileLock: FileLock? = null
            var channel: FileChannel? = null
            try {
                // Every process that uses this files directory locks the same file name, and
                // lock() blocks until other holders release it.
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                fileLock = channel.lock()
                // Kind 14 with the channel in the first slot and the lock in the second, matching
                // the casts in releaseAndClose.
                return DocumentScanner(14, channel, fileLock)
            } catch (e: IOException) {
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e
                )
            } catch (e: Error) {
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e
                )
            } catch (e: OverlappingFileLockException) {
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e
                )
            }
            // Reached only after a failure. It releases any partial lock and closes the channel,
            // ignores IO errors during cleanup, and then reports null.
            try {
                if (fileLock != null) {
                    fileLock.release()
                }
            } catch (e: IOException) {
            }
            try {
                if (channel != null) {
                    channel.close()
                }
            } catch (e: IOException) {
            }
            return null
        }

        /**
         * Returns the distance between the two points from BarcodePoint.distance, rounded by
         * MathUtils.round to an Int, rather than a sign.
         */
        @JvmStatic
        fun compareDistance(first: BarcodePoint, second: BarcodePoint): Int {
            return MathUtils.round(BarcodePoint.distance(first, second))
        }
    }

    /**
     * Kind 18 builds a ResourceState for the context and starts or reuses the TF Lite runtime
     * initialization. On success it routes the result to a ResourceHandler over that state on the
     * main thread.
     */
    constructor(context: Context) {
        this.kind = 18
        val container = ResourceState()
        container.context = context
        container.entries = ArrayList<Any?>()
        // Fetches the entry name of a fixed resource id and uses readid_rtfm_unknown when the name
        // is null.
        val resourceEntryName = context.resources.getResourceEntryName(2131886093)
        container.resourceName = resourceEntryName ?: "readid_rtfm_unknown"
        val appContext = context.applicationContext
        // A pool of one thread whose core thread may time out after 60 seconds idle, so nothing
        // lingers between loads. The unconfigurable wrapper keeps users of the executor from
        // resizing the pool.
        val threadFactory = Executors.defaultThreadFactory()
        val counter = AtomicLong(0L)
        val ownPool = CountingThreadFactory(threadFactory, counter)
        val timeUnit = TimeUnit.SECONDS
        val workQueue = LinkedBlockingQueue<Runnable>()
        val executor = ThreadPoolExecutor(1, 1, 60L, timeUnit, workQueue, ownPool)
        executor.allowCoreThreadTimeOut(true)
        val threadFactoryAsExecutor = Executors.unconfigurableExecutorService(executor)
        val externalExecutor: RuntimeClient = PlayRuntimeClient(appContext, threadFactoryAsExecutor)
        val bitmask = (1 or 2 or 4 or 4).toByte()
        if (bitmask.toInt() != 7) {
            val missingProperties = StringBuilder()
            if ((bitmask.toInt() and 1) == 0) {
                missingProperties.append(" enableGpuDelegateSupport")
            }
            if ((bitmask.toInt() and 2) == 0) {
                missingProperties.append(" enableTpuDelegateSupport")
            }
            if ((bitmask.toInt() and 4) == 0) {
                missingProperties.append(" enableAutomaticDownload")
            }
            throw IllegalStateException("Missing required properties:$missingProperties")
        }
        val options = InitOptions()
        // RuntimeClient.CACHE is shared by every caller and keyed by client key. Locking it makes
        // the lookup and insert one step, so two constructors cannot both start a load for the
        // same key.
        val holder = RuntimeClient.CACHE

        // Reuse a cached initialization task; only a newly started one gets the completion listener.
        var created = false
        val pending = synchronized(holder) {
            val cached = holder[externalExecutor.key] as CachedInit?
            if (cached != null) {
                cached.task
            } else {
                // The load uses these options and then chains LoadContinuation on the client's
                // executor. CachedInit keeps both the task and the options for later callers.
                val task = externalExecutor.loader.load(options)
                    .continueWithTask(externalExecutor.executor, LoadContinuation(externalExecutor, 13))
                holder[externalExecutor.key] = CachedInit(task, options)
                created = true
                task
            }
        }
        // The listener is attached after the lock is released. A task that is already complete
        // still calls the listener.
        if (created) {
            pending.addOnCompleteListener(
                DirectExecutor.INSTANCE,
                CompletionLogger(externalExecutor, 12)
            )
        }

        // Success is delivered on the main thread through SuccessAdapter into ResourceHandler,
        // which holds container directly. Failures reach only FailureLogger.
        val progressListener = ResourceHandler(container, 16)
        val finalListener = SuccessAdapter(progressListener, 11)
        pending.addOnSuccessListener(
            TaskExecutors.MAIN_THREAD,
            finalListener
        )
        pending.addOnFailureListener(FailureLogger(26))

        // container is stored only after the listeners are registered. The listeners reference
        // container themselves, not this slot.
        createRenriTixConfiguration = container
        doLocalRegistrationWithDataTask = com.google.android.gms.internal.measurement.c_2(context)
    }

    constructor(bitmap: Bitmap, cameraImage: CameraImage) {
        this.kind = 27
        this.createRenriTixConfiguration = bitmap
        this.doLocalRegistrationWithDataTask = cameraImage
    }

    constructor(
        view: View
    ) {
        // LazyThreadSafetyMode.NONE takes no lock on first access, so concurrent first reads could
        // run ViewLazyInit more than once.
        this.kind = 3
        this.createRenriTixConfiguration = view
        this.doLocalRegistrationWithDataTask = lazy(
            LazyThreadSafetyMode.NONE,
            ViewLazyInit(this, 27)
        )
    }

    constructor(target: Any?) {
        // Kind 15 builds toString output: target supplies the class simple name, and addValue
        // appends name=value strings to the list.
        this.kind = 15
        this.doLocalRegistrationWithDataTask = target
        this.createRenriTixConfiguration = ArrayList<Any?>()
    }

    constructor(name: String, registration: Registration, options: MlOptions) {
        this.kind = 10
        this.doLocalRegistrationWithDataTask = name
        this.createRenriTixConfiguration = registration
    }

    constructor(list: ArrayList<*>, key: ApiCallback) {
        this.kind = 21
        // Rejects an empty API list before anything is stored. checkArgument takes the message
        // first and the condition second.
        Checks.checkArgument("APIs must not be empty.", !list.isEmpty())
        this.createRenriTixConfiguration = list
        this.doLocalRegistrationWithDataTask = key
    }

    constructor(mlKitHelper: MlKitHelper) {
        // Kind 19 sets up the detection pipeline. The face detector goes in the first slot for
        // detectFacesAtRotation, and the barcode scanner goes in the second slot for
        // detectDocumentRegion and refineLocationByFaceDetection. Both detector tasks come from
        // their factory's instances cache, looked up by the options object.
        this.kind = 19
        val faceOptions = FaceOptions()
        val faceFactory = MlContext.getInstance().get(FaceDetectorFactory::class.java) as FaceDetectorFactory
        this.createRenriTixConfiguration = FaceDetectorClient(
            faceFactory.instances.get(faceOptions) as FaceDetectorTask,
            faceFactory.executor,
            faceOptions
        )
        val barcodeOptions = BarcodeOptions(256)
        val scannerFactory =
            MlContext.getInstance().get(BarcodeScannerFactory::class.java) as BarcodeScannerFactory
        this.doLocalRegistrationWithDataTask = BarcodeScannerClient(
            barcodeOptions,
            scannerFactory.instances.get(barcodeOptions) as BarcodeScannerTask,
            scannerFactory.executorHolder.provider.get() as Executor,
            LoggerRegistry.forName(
                if (!BarcodeFeature.isBundled()) "play-services-mlkit-barcode-scanning" else "barcode-scanning"
            )
        )
    }

    constructor(field: ModulusField, coefficients: IntArray) {
        // Kind 28 polynomial. Coefficients run from the highest degree at index 0 to the constant
        // term at the end, and an empty array is rejected. When no stripping is needed the
        // caller's array is kept without copying, so later writes to it change this polynomial.
        this.kind = 28
        if (coefficients.isEmpty()) {
            throw IllegalArgumentException()
        }
        this.createRenriTixConfiguration = field
        val length = coefficients.size
        // Starts at 1 because, inside this branch, index 0 is already known to be zero. For
        // example, [0,0,5,3] becomes [5,3] and [0,0,0] becomes [0].
        var firstNonZero = 1
        if (length > 1 && coefficients[0] == 0) {
            // Strip leading zero coefficients
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == length) {
                this.doLocalRegistrationWithDataTask = intArrayOf(0)
            } else {
                val trimmed = IntArray(length - firstNonZero)
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.size)
                this.doLocalRegistrationWithDataTask = trimmed
            }
        } else {
            this.doLocalRegistrationWithDataTask = coefficients
        }
    }

    constructor(bounds: CodeBounds) {
        // Kind 26 keeps its own CodeBounds copy and one codeword slot per image row from minY to
        // maxY inclusive. For minY 10 and maxY 19 that gives 10 slots, and row 10 maps to index 0.
        this.kind = 26
        this.createRenriTixConfiguration = CodeBounds(bounds)
        this.doLocalRegistrationWithDataTask = arrayOfNulls<Codeword>(bounds.maxY - bounds.minY + 1)
    }

    constructor(characteristics: CharacteristicsCompat) {
        this.kind = 29
        this.createRenriTixConfiguration = characteristics
        // The range is null when the characteristic is absent. maxZoom and minZoom require it to
        // be present.
        this.doLocalRegistrationWithDataTask =
            characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) as Range<*>?
    }

    @Throws(DetectionException::class)
    constructor(grid: BitGrid) {
        // Kind 4 pairs a bit grid with a WhiteRectangleFinder over it. The declared
        // DetectionException can come only from constructing the finder.
        this.kind = 4
        this.createRenriTixConfiguration = grid
        this.doLocalRegistrationWithDataTask = WhiteRectangleFinder(grid)
    }

    /**
     * Kind 24 caches serializers in a ConcurrentHashMap. Any other kind gets a ClassValueCache,
     * which only the kind 22 branch of getInstance reads, so only kinds 22 and 24 work with
     * getInstance.
     */
    constructor(kind: Int, compute: Function1<*, *>) {
        this.kind = kind
        when (kind) {
            24 -> {
                this.createRenriTixConfiguration = compute
                this.doLocalRegistrationWithDataTask = ConcurrentHashMap<Any, Any>()
            }
            else -> {
                this.createRenriTixConfiguration = compute
                this.doLocalRegistrationWithDataTask = ClassValueCache()
            }
        }
    }

    constructor(app: AppInstance) {
        // Kind 17 stores installation data. The file slot starts null and getPersistedFile sets
        // it.
        this.kind = 17
        this.doLocalRegistrationWithDataTask = app
    }

    /**
     * Kind 25 gets a ConcurrentHashMap and other kinds a ClassValueCache. getParametrized reads
     * the ClassValueCache only for kind 23, so only kinds 23 and 25 work with it.
     */
    constructor(compute: Function2<*, *, *>, kind: Int) {
        this.kind = kind
        when (kind) {
            25 -> {
                this.createRenriTixConfiguration = compute
                this.doLocalRegistrationWithDataTask = ConcurrentHashMap<Any, Any>()
            }
            else -> {
                this.createRenriTixConfiguration = compute
                this.doLocalRegistrationWithDataTask = ClassValueCache()
            }
        }
    }

    /**
     * Kind 0 loads packageName.InterpreterFactoryImpl by reflection and calls its no-argument
     * constructor, even if that constructor is private. Afterwards the first slot holds the
     * factory and the second holds the lookup error, which is null when the class was found.
     */
    constructor(packageName: String, runtimeName: String) {
        this.kind = 0
        var error: Exception? = null
        var factory: RuntimeClientFactory? = null
        try {
            val declaredConstructor = Class.forName(packageName + ".InterpreterFactoryImpl")
                .getDeclaredConstructor()
            declaredConstructor.isAccessible = true
            factory = declaredConstructor.newInstance() as RuntimeClientFactory?
            if (factory != null) {
                TensorFlowLite.a.info("Found $runtimeName TF Lite runtime client in $packageName")
            } else {
                TensorFlowLite.a.warning("Failed to construct TF Lite runtime client from " + packageName)
            }
        } catch (e: Exception) {
            // Only these reflection failures count as not found. A failure inside the factory
            // constructor arrives wrapped in InvocationTargetException and is stored. A
            // ClassCastException, raised when the class is not a RuntimeClientFactory, is
            // rethrown.
            if (e !is ClassNotFoundException && e !is IllegalAccessException &&
                e !is IllegalArgumentException && e !is InstantiationException &&
                e !is InvocationTargetException && e !is NoSuchMethodException &&
                e !is SecurityException
            ) {
                throw e
            }
            error = e
            TensorFlowLite.a.info("Didn't find $runtimeName TF Lite runtime client in $packageName")
        }
        this.doLocalRegistrationWithDataTask = error
        this.createRenriTixConfiguration = factory
    }

    /**
     * Kind 9 gets two ObjectMaps, and checkEntry uses the second. Kind 12 gets two synchronized
     * weak-key maps for notifyListeners and onComplete. Kind 16 gets a SparseIntArray with
     * ApiAvailability. Every other kind gets an ObjectPool with IntObjectMap(16).
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> {
                this.createRenriTixConfiguration = ObjectMap()
                this.doLocalRegistrationWithDataTask = ObjectMap()
            }
            12 -> {
                // With weak keys, entries vanish once nothing else references the key.
                // synchronizedMap guards single calls, but iteration still needs the map's own
                // lock, which notifyListeners takes while copying.
                this.createRenriTixConfiguration = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
                this.doLocalRegistrationWithDataTask = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
            }
            16 -> {
                val availability = ApiAvailability.INSTANCE
                this.createRenriTixConfiguration = SparseIntArray()
                this.doLocalRegistrationWithDataTask = availability
            }
            else -> {
                this.createRenriTixConfiguration = ObjectPool()
                this.doLocalRegistrationWithDataTask = IntObjectMap(16)
            }
        }
    }

    /**
     * Degree counts from the end of the array. For [5,3], meaning 5x + 3, degree 0 gives 3 and
     * degree 1 gives 5. A degree above degree() indexes below zero and throws.
     */
    fun getCoefficient(degree: Int): Int {
        val coefficients = doLocalRegistrationWithDataTask as IntArray
        return coefficients[coefficients.size - 1 - degree]
    }

    fun getPersistedFile(): File? {
        // Double-checked creation under this instance's lock. The outer read skips locking once
        // the file is set, and the inner read keeps two threads from both building it.
        // checkNotDeleted runs only on that first creation.
        if ((this.createRenriTixConfiguration as File?) == null) {
            synchronized(this) {
                if ((this.createRenriTixConfiguration as File?) == null) {
                    val app = this.doLocalRegistrationWithDataTask as AppInstance
                    app.checkNotDeleted()
                    val filesDir = app.context.filesDir
                    // The name joins PersistedInstallation., the app's persistenceKey and .json,
                    // and the file sits in the app's files directory.
                    val fileName = "PersistedInstallation." +
                            (this.doLocalRegistrationWithDataTask as AppInstance).persistenceKey() + ".json"
                    this.createRenriTixConfiguration = File(filesDir, fileName)
                }
            }
        }
        return this.createRenriTixConfiguration as File?
    }

    /**
     * Any constant, including the zero polynomial [0], has degree 0.
     */
    fun degree(): Int {
        return (doLocalRegistrationWithDataTask as IntArray).size - 1
    }

    fun rowIndex(imageRow: Int): Int {
        // Performs no range check. A row outside minY..maxY yields an index that fails later on
        // array access.
        return imageRow - (createRenriTixConfiguration as CodeBounds).minY
    }

    /**
     * Writes the installation entry to a temporary file and moves it over the persisted file.
     */
    fun persistInstallation(registrationResponse: InstallationEntry) {
        // JSON and IO failures end the method without a signal to the caller, and the persisted
        // file changes only if the final rename succeeds.
        try {
            val json = JSONObject()
            json.put("Fid", registrationResponse.fid)
            // Status is stored as an ordinal number, and readInstallation turns it back into a
            // value through IntEnums.values(5).
            json.put("Status", IntEnums.ordinalOf(registrationResponse.status))
            json.put("AuthToken", registrationResponse.authToken)
            json.put("RefreshToken", registrationResponse.refreshToken)
            json.put("TokenCreationEpochInSecs", registrationResponse.tokenCreationEpochInSecs)
            json.put("ExpiresInSecs", registrationResponse.expiresInSecs)
            json.put("FisError", registrationResponse.fisError)
            val app = doLocalRegistrationWithDataTask as AppInstance
            app.checkNotDeleted()
            // The temp file is created in the same directory as the target, so the rename below
            // stays within one directory.
            val tempFile = File.createTempFile(
                "PersistedInstallation",
                "tmp",
                app.context.filesDir
            )
            val output = FileOutputStream(tempFile)
            output.write(json.toString().toByteArray(charset("UTF-8")))
            output.close()

            // getPersistedFile supplies the target path lazily. A false return from renameTo is
            // turned into an IOException, which the catch below absorbs.
            if (!tempFile.renameTo(getPersistedFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (e: JSONException) {
        } catch (e: IOException) {
        }
    }

    fun isInside(point: BarcodePoint): Boolean {
        val grid = createRenriTixConfiguration as BitGrid
        // x may equal 0, but y must be strictly positive, and both upper bounds are exclusive. In
        // a 10 by 10 grid, (0,5) is inside while (5,0) and (10,5) are not.
        return point.x >= 0.0f && point.x < grid.width && point.y > 0.0f && point.y < grid.height
    }

    fun isZero(): Boolean {
        // Relies on the constructor stripping leading zeros, so only the stored [0] has a zero
        // leading coefficient.
        return (doLocalRegistrationWithDataTask as IntArray)[0] == 0
    }

    /**
     * A scalar of 0 returns the field's shared zero and 1 returns this very instance, so results
     * can alias their inputs. Otherwise each coefficient is multiplied in the field: [5,3] times 2
     * gives [multiply(5,2), multiply(3,2)].
     */
    fun multiplyScalar(scalar: Int): DocumentScanner {
        val field = createRenriTixConfiguration as ModulusField
        if (scalar == 0) {
            return field.zero
        }
        if (scalar == 1) {
            return this
        }
        val coefficients = doLocalRegistrationWithDataTask as IntArray
        val length = coefficients.size
        val product = IntArray(length)
        for (i in 0 until length) {
            product[i] = field.multiply(coefficients[i], scalar)
        }
        return DocumentScanner(field, product)
    }

    /**
     * Multiplies by schoolbook convolution: product index i+j accumulates coefficient i times
     * other coefficient j using field addition, giving length m+n-1. For example, [1,1] times
     * [1,2] gives [1, 1*2+1*1, 2] = [1,3,2]. A zero operand short-circuits to field.zero, and
     * mixing fields throws.
     */
    fun multiply(other: DocumentScanner): DocumentScanner {
        val otherField = other.createRenriTixConfiguration as ModulusField
        val field = createRenriTixConfiguration as ModulusField
        if (field != otherField) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (!isZero() && !other.isZero()) {
            val coefficients = doLocalRegistrationWithDataTask as IntArray
            val length = coefficients.size
            val otherCoefficients = other.doLocalRegistrationWithDataTask as IntArray
            val otherLength = otherCoefficients.size
            val product = IntArray(length + otherLength - 1)
            for (i in 0 until length) {
                val coefficient = coefficients[i]
                for (j in 0 until otherLength) {
                    val index = i + j
                    product[index] = field.add(product[index], field.multiply(coefficient, otherCoefficients[j]))
                }
            }
            return DocumentScanner(field, product)
        }
        return field.zero
    }

    /**
     * Reads the persisted installation entry; blocks on file IO.
     */
    fun readInstallation(): InstallationEntry {
        // Reads in 16384-byte chunks into a growing buffer. The use block closes the stream even
        // when reading fails.
        val buffer = ByteArrayOutputStream()
        val data = ByteArray(16384)

        // A missing or unreadable file and malformed JSON both produce an empty object, so every
        // field below falls back to its default.
        val json: JSONObject = try {
            FileInputStream(getPersistedFile()).use { inputStream ->
                while (true) {
                    val bytesRead = inputStream.read(data, 0, 16384)
                    if (bytesRead < 0) {
                        break
                    }
                    buffer.write(data, 0, bytesRead)
                }
            }
            JSONObject(buffer.toString())
        } catch (e: IOException) {
            JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        }

        // The null fallbacks leave absent string fields null, while absent numbers become 0.
        val fid = json.optString("Fid", null)
        val statusValue = json.optInt("Status", 0)
        val authToken = json.optString("AuthToken", null)
        val refreshToken = json.optString("RefreshToken", null)
        val creationTime = json.optLong("TokenCreationEpochInSecs", 0L)
        val expiry = json.optLong("ExpiresInSecs", 0L)
        val fisError = json.optString("FisError", null)

        // statusValue indexes the array returned by IntEnums.values(5). A stored number outside
        // that array throws an index error.
        val status = IntEnums.values(5)[statusValue]

        // A status element equal to 0 is rejected with NullPointerException before the entry is
        // built.
        if (status == 0) {
            throw NullPointerException("Null registrationStatus")
        }

        val missingFields = if (status == 0) " registrationStatus" else ""
        if (missingFields.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missingFields")
        }

        // InstallationEntry takes the expiry before the creation time, unlike the order in which
        // they are read.
        return InstallationEntry(
            fid,
            expiry,
            creationTime,
            authToken,
            refreshToken,
            fisError,
            status
        )
    }

    /**
     * Needs the kind 14 layout from acquireLock. It releases the lock before closing the channel,
     * and an IOException from release skips the close.
     */
    fun releaseAndClose() {
        try {
            (doLocalRegistrationWithDataTask as FileLock).release()
            (createRenriTixConfiguration as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Subtracts by adding the additive inverse of other's coefficients. When other is zero, this
     * very instance is returned, and mixing fields throws.
     */
    fun subtract(modulusPolys: DocumentScanner): DocumentScanner {
        val otherField = modulusPolys.createRenriTixConfiguration as ModulusField
        if ((this.createRenriTixConfiguration as ModulusField) != otherField) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (modulusPolys.isZero()) {
            return this
        }
        val coefficientsSmaller = modulusPolys.doLocalRegistrationWithDataTask as IntArray
        val length = coefficientsSmaller.size
        val product = IntArray(length)
        for (i in 0 until length) {
            val coefficient = coefficientsSmaller[i]
            // Negation modulo 929
            product[i] = (929 - coefficient) % 929
        }
        // Goes through the constructor so that leading zeros in the negated array are stripped
        // before add aligns the lengths.
        return add(
            DocumentScanner(
                modulusPolys.createRenriTixConfiguration as ModulusField,
                product
            )
        )
    }

    /** Counts black/white transitions along the line between two points (Bresenham walk). */
    fun countEdgeTransitions(
        x0: BarcodePoint,
        x1: BarcodePoint
    ): TransitionCount {
        // The float endpoints are truncated to ints before the walk.
        var start = x0.x.toInt()
        var bitmatrix2 = x0.y.toInt()
        var end = x1.x.toInt()
        var bitmatrix3 = x1.y.toInt()

        val start_tmp: Int
        val end_tmp: Int

        // For steep lines x and y are swapped, so the loop always steps one unit along the major
        // axis. Reads swap them back when sampling the grid.
        val steep = abs(bitmatrix3 - bitmatrix2) > abs(end - start)
        if (steep) {
            end_tmp = bitmatrix2
            bitmatrix2 = start
            start = end_tmp
            start_tmp = bitmatrix3
            bitmatrix3 = end
            end = start_tmp
        }

        val dx = abs(end - start)
        val dy = abs(bitmatrix3 - bitmatrix2)

        // The error term starts at -dx/2, so the minor coordinate steps once the accumulated
        // offset passes half a pixel. From (0,0) to (4,2) the walk visits (0,0), (1,0), (2,1) and
        // (3,1).
        var error = -dx / 2
        val ystep = if (bitmatrix2 < bitmatrix3) 1 else -1
        val xstep = if (start < end) 1 else -1
        var transitions = 0
        val grid = createRenriTixConfiguration as BitGrid
        // Seeding inBlack with the start pixel's colour means only changes along the line count.
        // The start pixel is sampled again on the first iteration without adding a transition.
        var inBlack = grid.get(if (steep) bitmatrix2 else start, if (steep) start else bitmatrix2)

        var x = start
        var y = bitmatrix2
        // The end pixel itself is never sampled. The walk also stops early if the minor coordinate
        // would step past its target.
        while (x != end) {
            val realX = if (steep) y else x
            val realY = if (steep) x else y
            val isBlack =
                grid.get(realX, realY)
            if (isBlack != inBlack) {
                transitions++
                inBlack = isBlack
            }

            error += dy
            if (error > 0) {
                if (y == bitmatrix3) {
                    break
                }
                y += ystep
                error -= dx
            }
            x += xstep
        }

        // The result carries the original float endpoints, not the truncated ones.
        return TransitionCount(x0, x1, transitions)
    }

    fun checkEntry(key: StateKey) {
        // Removes the key from the second map. An ObjectList holding any element ends in an
        // exception, so only keys mapped to an empty list or to nothing pass.
        val removed = (this.doLocalRegistrationWithDataTask as ObjectMap).remove(key)
        if (removed != null) {
            if (removed !is ObjectList) {
                throw ClassCastException()
            }
            val content = removed.content
            if (removed.size > 0) {
                if (content[0] == null) {
                    throw NullPointerException(
                        "null cannot be cast to non-null type V of androidx.compose.runtime.collection.MultiValueMap"
                    )
                }
                throw ClassCastException()
            }
        }
    }

    fun notifyListeners(
        z: Boolean,
        status: Status
    ) {
        val listeners = createRenriTixConfiguration as MutableMap<Any?, Any?>
        // Both maps are copied under their own locks, so iteration runs without holding them while
        // onComplete may remove entries concurrently.
        val listenersCopy = synchronized(listeners) {
            HashMap(listeners)
        }
        val externalListeners = doLocalRegistrationWithDataTask as MutableMap<Any?, Any?>
        val externalListenersCopy = synchronized(externalListeners) {
            HashMap(externalListeners)
        }

        for ((_, receiveAllEvents) in listenersCopy) {
            if (z || receiveAllEvents as Boolean) {
                throw ClassCastException()
            }
        }
        // With z true every external source fails; otherwise only sources whose stored flag is
        // true. trySetException leaves sources that are already complete unchanged.
        for ((listener, receiveAllEvents) in externalListenersCopy) {
            if (z || receiveAllEvents as Boolean) {
                (listener as TaskCompletionSource).trySetException(StatusException(status))
            }
        }
    }

    fun processFrame(
        frameRotationDegrees: Int,
        imageFrame: CameraImage
    ): FrameInput {
        // Adds the frame's own rotation to the extra rotation modulo 360, so 270 plus 180 gives
        // 90.
        val totalRotationDegrees = (imageFrame.rotationDegrees + frameRotationDegrees) % 360
        val elapsed = SystemClock.elapsedRealtime()
        val imageData = imageFrame.data as ByteArray?
        Checks.checkNotNull(imageData)
        // Wraps the frame bytes without copying, so the frame array must not change while
        // detection reads it. Checks.checkNotNull and the !! both reject a null array.
        val imageBox = ByteBuffer.wrap(imageData!!)
        val width = imageFrame.width
        val height = imageFrame.height
        val data = FrameInput(imageBox, width, height, totalRotationDegrees)
        FrameInput.logCreation(2, height, width, imageData.size, totalRotationDegrees, elapsed)
        return data
    }

    override fun onCaptureResult(result: TotalCaptureResult) {
    }

    /**
     * Runs face detection with the frame rotated by i degrees and rotates the document quad into
     * that same frame. It keeps only the faces centred inside the quad, then checks each page
     * layout's matching face areas for faces. It returns null when no face lies inside the
     * document, which lets refineDetection try the next rotation.
     */
    fun detectFacesAtRotation(
        imageFrame: CameraImage,
        initialScanResult: Document,
        scorables: List<PageMetrics>,
        i: Int
    ): FaceMatchResult? {
        val input = processFrame(i, imageFrame)
        val faceTask = (createRenriTixConfiguration as FaceDetectorClient).process(input)
        // Blocks the calling thread until face detection finishes.
        val rawFaces = TaskAwait.await(faceTask) as List<*>
        val center = imageFrame.center(0)
        // The rotation is reduced modulo 360 here but used unreduced below. The branches accept
        // only 0, 90, 180 and 270.
        val degrees = i % 360

        // Rotate the document quad around the image center
        val flow: Document = if (degrees != 0) {
            val lowerLeft = initialScanResult.lowerLeft as FlingPoint
            val upperLeft = initialScanResult.upperLeft as FlingPoint
            val lowerRight = initialScanResult.lowerRight as FlingPoint
            val upperRight = initialScanResult.upperRight as FlingPoint
            when (degrees) {
                // A point (x, y) maps to (2cy - y, x). With centre (320, 240), the point (100, 50)
                // goes to (430, 100). The corners feed the four slots in a different order for
                // each angle.
                90 -> {
                    val doubledY = 2 * center.y
                    Document(
                        FlingPoint(4, doubledY - lowerLeft.y, lowerLeft.x),
                        FlingPoint(4, doubledY - upperLeft.y, upperLeft.x),
                        FlingPoint(4, doubledY - lowerRight.y, lowerRight.x),
                        FlingPoint(4, doubledY - upperRight.y, upperRight.x)
                    )
                }
                // Reflects each point through the centre, (x, y) to (2cx - x, 2cy - y), and
                // opposite corners trade slots.
                180 -> {
                    val doubledX = 2 * center.x
                    val doubledY = 2 * center.y
                    Document(
                        FlingPoint(4, doubledX - lowerRight.x, doubledY - lowerRight.y),
                        FlingPoint(4, doubledX - lowerLeft.x, doubledY - lowerLeft.y),
                        FlingPoint(4, doubledX - upperRight.x, doubledY - upperRight.y),
                        FlingPoint(4, doubledX - upperLeft.x, doubledY - upperLeft.y)
                    )
                }
                // A point (x, y) maps to (y, 2cx - x). With centre (320, 240), the point (100, 50)
                // goes to (50, 540).
                270 -> {
                    val doubledX = 2 * center.x
                    Document(
                        FlingPoint(4, upperRight.y, doubledX - upperRight.x),
                        FlingPoint(4, lowerRight.y, doubledX - lowerRight.x),
                        FlingPoint(4, upperLeft.y, doubledX - upperLeft.x),
                        FlingPoint(4, lowerLeft.y, doubledX - lowerLeft.x)
                    )
                }
                else -> throw IllegalStateException("Invalid rotation degrees")
            }
        } else {
            initialScanResult
        }

        // Holds the faces whose box centre lies in the document quad for this rotation. The later
        // steps look only at these.
        val headers = ArrayList<Any?>()
        for (face in rawFaces) {
            val box = (face as DetectedFace).boundingBox
            if (flow.contains(FlingPoint(4, box.exactCenterX(), box.exactCenterY()))) {
                headers.add(face)
            }
        }

        val resultWords = LinkedHashMap<Any?, Any?>()
        val matchedPages = ArrayList<PageMetrics>()
        var rotated = 0
        var upright = 0
        for (page in scorables) {
            var pageMatched = false
            for (metadata in page.faceImages) {
                // Face areas count only when their orientation fits the rotation: UPRIGHT areas at
                // 0 or 180, and non-upright areas at other angles.
                val matchByOrientation = if (i != 0 && i != 180) {
                    metadata.orientation != FaceOrientation.UPRIGHT
                } else {
                    metadata.orientation == FaceOrientation.UPRIGHT
                }
                if (!matchByOrientation) {
                    continue
                }
                // The area is in page physical units, and dividing by the page size gives
                // fractions. For example, left 10 on a 100-wide page is 0.1.
                val relativePageSize = page.physicalSize
                val relativeBounds = metadata.area
                val left = relativeBounds.left / relativePageSize.width
                val right = relativeBounds.right / relativePageSize.width
                val top = relativeBounds.top / relativePageSize.height
                val bottom = relativeBounds.bottom / relativePageSize.height
                val upperLeft = flow.upperLeft as FlingPoint
                val upperRight = flow.upperRight as FlingPoint
                // Places the area by bilinear interpolation. Fractions are applied along the top
                // and bottom edges, then between those points by the top and bottom fractions.
                // This is not a perspective-correct mapping.
                val topLeft = PointLerp.lerp(upperLeft, upperRight, left)
                val topRight = PointLerp.lerp(upperLeft, upperRight, right)
                val lowerLeft = flow.lowerLeft as FlingPoint
                val lowerRight = flow.lowerRight as FlingPoint
                val bottomLeft = PointLerp.lerp(lowerLeft, lowerRight, left)
                val bottomRight = PointLerp.lerp(lowerLeft, lowerRight, right)
                val projection = Document(
                    PointLerp.lerp(topLeft, bottomLeft, top),
                    PointLerp.lerp(topRight, bottomRight, top),
                    PointLerp.lerp(topLeft, bottomLeft, bottom),
                    PointLerp.lerp(topRight, bottomRight, bottom)
                )
                val projectedHeaders = ArrayList<Any?>()
                for (header in headers) {
                    val box = (header as DetectedFace).boundingBox
                    if (projection.contains(FlingPoint(4, box.exactCenterX(), box.exactCenterY()))) {
                        projectedHeaders.add(header)
                    }
                }

                // Counts the matching areas whose own degrees differ from i. The reversed flag in
                // the result is true when these outnumber the areas whose degrees equal i.
                if (metadata.orientation.degrees != i) {
                    rotated++
                } else {
                    upright++
                }

                // At least one detected face lies inside the projected face image area
                if (projectedHeaders.isNotEmpty()) {
                    for (face in projectedHeaders) {
                        // merge stores listOf(page) for a face seen for the first time. Otherwise
                        // it combines the existing value with the new list through the
                        // ListConcat-based function.
                        resultWords.merge(
                            face,
                            listOf(page),
                            kotlinx.coroutines.future.a_2(ListConcat.INSTANCE, 2)
                        )
                    }
                    pageMatched = true
                    // One face area with a face in it is enough to match a page, so the page's
                    // remaining areas are skipped.
                    break
                }
            }
            if (pageMatched) {
                matchedPages.add(page)
            }
        }

        // The return depends only on faces inside the document, so a non-null result may still
        // have no matched pages.
        val result = FaceMatchResult(headers, resultWords, matchedPages, i, rotated > upright)
        return if (headers.isNotEmpty()) result else null
    }

    /**
     * Tries the earlier rotation first, then the others in list order, and returns the first
     * rotation at which any face lies inside the document. Quarter turns are tried only when some
     * page expects a rotated face. If nothing is found, an empty result keeps the earlier rotation
     * and reversed flag.
     */
    fun refineDetection(
        img: CameraImage,
        d: Document,
        casted: List<PageMetrics>,
        detectionResult: FaceSearchResult?
    ): FaceMatchResult {
        val rotations = if (casted.any {
                it.faceImages.any { face ->
                    face.orientation == FaceOrientation.ROTATED_CLOCKWISE
                            || face.orientation == FaceOrientation.ROTATED_COUNTERCLOCKWISE
                }
            }
        ) {
            listOf(0, 180, 270, 90)
        } else {
            listOf(0, 180)
        }

        // An earlier rotation of 90 is ignored when only 0 and 180 are allowed, so the search
        // starts at 0.
        val defaultRotation = detectionResult?.rotation?.takeIf { rotations.contains(it) } ?: 0
        detectFacesAtRotation(
            img, d, casted, defaultRotation
        )?.let {
            return it
        }

        for (rotation in rotations) {
            if (rotation != defaultRotation) {
                detectFacesAtRotation(img, d, casted, rotation)?.let {
                    return it
                }
            }
        }

        return FaceMatchResult(
            emptyList(),
            emptyMap(),
            emptyList(),
            detectionResult?.rotation ?: 0,
            detectionResult?.reversed ?: false
        )
    }

    override fun maxZoom(): Float {
        // Upper bound of the zoom-ratio range read at construction. The cast requires the range
        // elements to be Float and the range to be present.
        return (doLocalRegistrationWithDataTask as Range<*>).upper as Float
    }

    override fun minZoom(): Float {
        // Lower bound of the same range, under the same Float and presence requirements as
        // maxZoom.
        return (doLocalRegistrationWithDataTask as Range<*>).lower as Float
    }

    /**
     * Aligns the operands at the constant term. The longer array's extra high-degree coefficients
     * are copied, and the rest are summed in the field: [1,2,3] plus [4,5] gives [1, 2+4, 3+5]. A
     * zero operand returns the other instance itself.
     */
    fun add(other: DocumentScanner): DocumentScanner {
        val otherField = other.createRenriTixConfiguration as ModulusField
        val field = createRenriTixConfiguration as ModulusField
        if (field != otherField) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (isZero()) {
            return other
        }
        if (other.isZero()) {
            return this
        }
        var larger = doLocalRegistrationWithDataTask as IntArray
        var smaller = other.doLocalRegistrationWithDataTask as IntArray
        if (larger.size <= smaller.size) {
            val swap = smaller
            smaller = larger
            larger = swap
        }
        val sum = IntArray(larger.size)
        val lengthDiff = larger.size - smaller.size
        System.arraycopy(larger, 0, sum, 0, lengthDiff)
        for (i in lengthDiff until larger.size) {
            sum[i] = field.add(smaller[i - lengthDiff], larger[i])
        }
        // The constructor strips leading zeros, so cancelling high terms lower the degree.
        return DocumentScanner(field, sum)
    }

    fun addValue(value: Any?, name: String) {
        // The value is rendered with toString, so a null value appears as "null". For kind 15,
        // toString joins these entries.
        val entry = TextUtils.concat(name, "=", value.toString())
        (createRenriTixConfiguration as ArrayList<Any?>).add(entry)
    }

    /**
     * Used on an instance whose first slot is a TaskCompletionSource and whose second slot is a
     * kind 12 holder. When the task completes, it removes the source from the holder's external
     * map, so later notifyListeners calls skip it.
     */
    override fun onComplete(completedTask: Task) {
        ((this.doLocalRegistrationWithDataTask as DocumentScanner).doLocalRegistrationWithDataTask
                as MutableMap<Any?, Any?>).remove(
            this.createRenriTixConfiguration as TaskCompletionSource
        )
    }

    /**
     * Returns the sensor's full active pixel array from the kind 29 characteristics. No crop is
     * applied.
     */
    override fun cropSensorRegion(): Rect {
        return (createRenriTixConfiguration as CharacteristicsCompat)
            .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) as Rect
    }

    /**
     * Treats d as an axis-aligned document rect. It finds expected photo bounds from the eyes of
     * the largest matched face and expected stamp bounds from the largest barcode inside d. Photo
     * bounds come back in unrotated frame coordinates, and the result also carries relative face
     * boxes and the number of barcodes inside d.
     */
    fun detectDocumentRegion(
        image: CameraImage,
        d: Rect,
        casted: List<PageMetrics>
    ): PortraitResult {
        val processedFrame = processFrame(0, image)

        val scanResult = Document(
            FlingPoint(4, d.left.toFloat(), d.top.toFloat()),
            FlingPoint(4, d.right.toFloat(), d.top.toFloat()),
            FlingPoint(4, d.left.toFloat(), d.bottom.toFloat()),
            FlingPoint(4, d.right.toFloat(), d.bottom.toFloat())
        )
        val captureSession = doLocalRegistrationWithDataTask as BarcodeScannerClient
        // Barcode scanning starts here and its result is awaited only after face matching, so the
        // two can overlap.
        val textCache = captureSession.process(processedFrame)
        val taskInfo = ScanContinuation(
            captureSession,
            processedFrame.width,
            processedFrame.height
        )
        val maxLength = textCache.onSuccessTask(taskInfo)
        // Face matching runs only when some page expects a face image; otherwise an empty result
        // at rotation 0 stands in.
        val scoredIndices: FaceMatchResult = if (casted.any { it.faceImages.isNotEmpty() })
            refineDetection(image, scanResult, casted, null)
        else
            FaceMatchResult(
                emptyList(),
                emptyMap(),
                emptyList(),
                0,
                false
            )

        val facesByKey = scoredIndices.pagesByFace as Map<Any?, Any?>

        // Pick the detected face with the largest bounding box
        val keys = facesByKey.keys.iterator()
        // Only a strictly larger area replaces the current face, so among equal areas the first in
        // iteration order wins.
        val bestKey: DetectedFace? = if (!keys.hasNext()) {
            null
        } else {
            var maxItem = keys.next() as DetectedFace
            if (keys.hasNext()) {
                val firstRect = maxItem.boundingBox
                val firstRectWidth = firstRect.width()
                var maxArea = firstRectWidth * firstRect.height()
                do {
                    val currentItem = keys.next() as DetectedFace
                    val currentRect = currentItem.boundingBox
                    val currentRectWidth = currentRect.width()
                    val currentArea = currentRectWidth * currentRect.height()
                    if (maxArea < currentArea) {
                        maxItem = currentItem
                        maxArea = currentArea
                    }
                } while (keys.hasNext())
            }
            maxItem
        }

        val expectedPhotoBounds: Rect?
        if (bestKey != null) {
            // Uses the first page recorded for the chosen face.
            val scannedPhotoMetrics = (facesByKey.getValue(bestKey) as List<*>).first() as PageMetrics
            val rotationDegrees = scoredIndices.rotation
            var firstFace: FaceImageMetrics? = null
            for (face in scannedPhotoMetrics.faceImages) {
                // Uses the same orientation rule as detectFacesAtRotation and falls back to the
                // page's first face image when none fits.
                val matches = if (rotationDegrees != 0 && rotationDegrees != 180) {
                    face.orientation != FaceOrientation.UPRIGHT
                } else {
                    face.orientation == FaceOrientation.UPRIGHT
                }
                if (matches) {
                    firstFace = face
                    break
                }
            }
            val scannedPhotoMetadata: FaceImageMetrics =
                firstFace ?: scannedPhotoMetrics.faceImages.first()
            val scannedPhotoSize = scannedPhotoMetadata.size
            // Converts page physical units to pixels. A document 400 px wide on a 100-unit-wide
            // page gives 4 px per unit, and the same applies separately to height.
            val widthScaleFactor = d.width() / scannedPhotoMetrics.physicalSize.width
            val heightScaleFactor = d.height() / scannedPhotoMetrics.physicalSize.height
            val calibratedPhotoSize = SizeF(
                scannedPhotoSize.width * widthScaleFactor,
                scannedPhotoSize.height * heightScaleFactor
            )
            // Holds the document rect rotated by the detection rotation around the unrotated
            // centre, as a Rect. It bounds the photo estimate and caps its height.
            val calibratedPhotoCenterPoint =
                RectRotation.rotate(
                    d,
                    rotationDegrees,
                    image.center(0)
                )
            val detectedFaceEyePair = bestKey.landmarks

            // Both eye landmarks must be present; if either is missing there are no photo bounds.
            val leftEye =
                detectedFaceEyePair.get(4) as FacePoint?
            val rightEye =
                detectedFaceEyePair.get(10) as FacePoint?

            if (leftEye == null || rightEye == null) {
                expectedPhotoBounds = null
            } else {
                // The mid point of the eyes is the expected photo center
                val eyeCenterX = (leftEye.position.x + rightEye.position.x) / 2f
                val eyeCenterY = (leftEye.position.y + rightEye.position.y) / 2f
                // Width is capped at 1.5 times the face box, and height at the rotated document
                // height. Height also shrinks by the same ratio as the width. For a 120x150 photo
                // and a 60 px face box: cap 90, ratio 0.75, size 90 by min(112.5, document
                // height).
                val maxFaceWidth = bestKey.boundingBox.width() * 1.5f
                val maxFaceHeight = calibratedPhotoCenterPoint.height().toFloat()
                val limitRatio = min(maxFaceWidth / calibratedPhotoSize.width, 1.0f)
                val expectedFaceImageSize = SizeF(
                    min(calibratedPhotoSize.width, maxFaceWidth),
                    min(calibratedPhotoSize.height * limitRatio, maxFaceHeight)
                )

                // Reject the estimate when it shrinks to less than half in both dimensions
                expectedPhotoBounds = if (!(expectedFaceImageSize.width < calibratedPhotoSize.width / 2f) ||
                    !(expectedFaceImageSize.height < calibratedPhotoSize.height / 2f)
                ) {
                    // The size 90 by 112.5 against a 120x150 photo passes, since neither dimension
                    // falls below half (60 and 75).
                    val expectedFaceBounds = RectF(
                        0f,
                        0f,
                        expectedFaceImageSize.width,
                        expectedFaceImageSize.height
                    )

                    // Center the face image on the eyes
                    expectedFaceBounds.offsetTo(
                        eyeCenterX - expectedFaceImageSize.width / 2.0f,
                        eyeCenterY - expectedFaceImageSize.height / 2.0f
                    )

                    // Truncates the float box and clamps it to the rotated document rect.
                    clampRect(
                        expectedFaceBounds,
                        calibratedPhotoCenterPoint.left,
                        calibratedPhotoCenterPoint.top,
                        calibratedPhotoCenterPoint.right,
                        calibratedPhotoCenterPoint.bottom
                    )
                } else {
                    null
                }
            }
        } else {
            expectedPhotoBounds = null
        }

        // Blocks until barcode scanning finishes.
        val textViewModels = TaskAwait.await(maxLength) as List<*>

        val filtered = filterByRegion(scanResult, textViewModels)
        val textFound = ArrayList<ScannedBarcode>()
        for (element in filtered) {
            if (element.boundingBox != null) {
                textFound.add(element)
            }
        }

        // Pick the barcode with the largest bounding box
        val textData = textFound.iterator()
        val stampHighlight: ScannedBarcode? = if (!textData.hasNext()) {
            null
        } else {
            var selectedItem = textData.next()
            if (textData.hasNext()) {
                val rect = selectedItem.boundingBox
                // A missing box counts as area 0, so any boxed barcode that follows replaces it.
                var largestArea = if (rect != null) rect.width() * rect.height() else 0
                do {
                    val nextItem = textData.next()
                    val nextRect = nextItem.boundingBox
                    val nextArea = if (nextRect != null) nextRect.width() * nextRect.height() else 0

                    if (largestArea < nextArea) {
                        selectedItem = nextItem
                        largestArea = nextArea
                    }
                } while (textData.hasNext())
            }
            selectedItem
        }

        val result = stampHighlight

        // Try to expand the selected area a bit
        val stampAreaRect: Rect? = result?.boundingBox
        val expectedStampBounds: Rect? = if (result != null && stampAreaRect != null) {
            // Determine delta, 19%
            val delta = max(
                stampAreaRect.width(),
                stampAreaRect.height()
            ) * 0.19f
            // A 100x40 box gives a delta of 19, growing to 138x78 before clamping to d. Barcodes
            // were scanned at rotation 0, so these bounds need no conversion back.
            val expectedStampArea = RectF(
                stampAreaRect.left - delta,
                stampAreaRect.top - delta,
                stampAreaRect.right + delta,
                stampAreaRect.bottom + delta
            )

            // Make sure it still lies in the detected document area.
            clampRect(
                expectedStampArea, d.left, d.top, d.right, d.bottom
            )
        } else {
            null
        }

        // Convert the ROI back to the non-rotated form
        val rotatedResult = scoredIndices.rotation
        // Photo bounds were computed in the rotated frame. Rotating them by 360 minus the rotation
        // about the centre for that rotation returns them to frame coordinates, as
        // mapBoundingBoxes does for faces.
        val transformedPhotoBounds: Rect? = if (expectedPhotoBounds != null) {
            RectRotation.rotate(
                expectedPhotoBounds,
                360 - rotatedResult,
                image.center(rotatedResult)
            )
        } else {
            null
        }
        val crop = mapBoundingBoxes(scoredIndices.faces, image, rotatedResult)
        // Takes the pages recorded for the chosen face, or all matched pages when no face was
        // chosen.
        val mappedFaceImageList = ((if (bestKey != null) facesByKey[bestKey] as List<*>? else null)
            ?: scoredIndices.matchedPages) as List<PageMetrics>
        val stampRect: String? = if (result != null) result.impl.rawValue() else null

        // The last value counts every barcode centred inside d, not only the selected one.
        return PortraitResult(
            transformedPhotoBounds,
            rotatedResult,
            mappedFaceImageList,
            crop,
            expectedStampBounds,
            stampRect,
            filtered.size
        )
    }

    /**
     * Rebuilds the sheet view's padding from the RelativePadding in the second slot plus the
     * system-bar insets. It sets margins to those insets, writes the top inset into the behavior,
     * and finally calls I() on the behavior when bottom or gesture handling applied. Each change
     * is gated by its own boolean on the behavior.
     */
    override fun onApplyWindowInsets(
        p1: View,
        p2: WindowInsetsCompat
    ): WindowInsetsCompat {
        val record = this.doLocalRegistrationWithDataTask as RelativePadding
        // record.start and record.end become left or right by layout direction. In RTL, left
        // padding is record.end plus the left inset.
        val noMargins = record.start
        val binding = this.createRenriTixConfiguration as SheetInsetsState

        val systemBarInsets =
            p2.f(y0_2.f())
        val caption = p2.f(y0_2.c())
        val topInset = systemBarInsets.top
        val sheet = binding.behavior as BottomSheetBehavior<*>
        sheet.w = topInset
        val isRtl =
            ViewUtils.isLayoutRtl(p1)
        var bottomInset =
            p1.paddingBottom
        var leftInset =
            p1.paddingLeft
        var rightInset =
            p1.paddingRight
        val shouldConsumeBottom =
            sheet.o
        if (shouldConsumeBottom) {
            val systemBottom = p2.h()
            sheet.v = systemBottom
            // Bottom padding becomes the value of p2.h() plus the recorded bottom padding,
            // replacing the view's current bottom padding.
            bottomInset = systemBottom + record.bottom
        }
        val horizontalPadding = record.end
        if (sheet.p) {
            leftInset = (if (isRtl) horizontalPadding else noMargins) + systemBarInsets.left
        }
        if (sheet.q) {
            rightInset = (if (!isRtl) horizontalPadding else noMargins) + systemBarInsets.right
        }

        // Layout params are written back only when a margin actually changed, which avoids an
        // extra layout request.
        val lp = p1.getLayoutParams() as ViewGroup.MarginLayoutParams
        var layoutChanged = false

        if (sheet.s && lp.leftMargin != systemBarInsets.left) {
            lp.leftMargin = systemBarInsets.left
            layoutChanged = true
        }
        if (sheet.t && lp.rightMargin != systemBarInsets.right) {
            lp.rightMargin = systemBarInsets.right
            layoutChanged = true
        }
        if (sheet.u && lp.topMargin != systemBarInsets.top) {
            lp.topMargin = systemBarInsets.top
            layoutChanged = true
        }

        if (layoutChanged) {
            p1.setLayoutParams(lp)
        }

        // Top padding is kept as it is; only left, right and bottom are recomputed.
        p1.setPadding(leftInset, p1.paddingTop, rightInset, bottomInset)

        val gestureInsetsEnabled = binding.gestureInsetsEnabled
        if (gestureInsetsEnabled) {
            sheet.m = caption.bottom
        }
        if (shouldConsumeBottom || gestureInsetsEnabled) {
            sheet.I()
        }
        // Returns the insets unchanged rather than consuming them.
        return p2
    }

    /**
     * Starts barcode scanning, reruns face matching from the earlier result, and then checks the
     * first barcode inside the document for an upside-down cue. The cue comes from the brightness
     * near its four corners. The result bundles counts, rotation, the reversed flag, the flip flag
     * and relative face boxes.
     */
    fun refineLocationByFaceDetection(
        img: CameraImage,
        d: Document,
        casted: List<PageMetrics>,
        previousDetection: FaceSearchResult?
    ): FaceSearchResult {
        var flipTopBottom = false
        val processedFrame = processFrame(0, img)
        val scanner = doLocalRegistrationWithDataTask as BarcodeScannerClient
        val taskInfo = ScanContinuation(
            scanner,
            processedFrame.width,
            processedFrame.height
        )
        val maxLength = scanner.process(processedFrame).onSuccessTask(taskInfo)

        val newDetection = refineDetection(
            img,
            d,
            casted,
            previousDetection
        )

        val passports = filterByRegion(d, TaskAwait.await(maxLength) as List<*>)

        if (passports.isNotEmpty()) {
            val passportText = passports.first()

            val corners = passportText.cornerPoints
            val buffer = processedFrame.buffer
            val raw = buffer?.array()
            // The brightness check needs exactly four corner points and an array-backed frame
            // buffer; otherwise flipTopBottom stays false.
            if (corners != null && corners.size == 4 && raw != null) {
                val topLineManticores = IntArray(3)

                val topLeft = corners[0]
                val topRight = corners[1]
                val bottomRight = corners[2]
                val bottomLeft = corners[3]

                // Lines are moved 2 px inward: down on the top edge, up on the bottom edge, and
                // toward the middle horizontally.
                val manticoreWidth = 2

                val topDirection = LinePixels.linePoints(
                    topLeft.x + manticoreWidth,
                    topLeft.y + manticoreWidth,
                    topRight.x - manticoreWidth,
                    topRight.y + manticoreWidth
                )
                val botDirection = LinePixels.linePoints(
                    bottomLeft.x + manticoreWidth,
                    bottomLeft.y - manticoreWidth,
                    bottomRight.x - manticoreWidth,
                    bottomRight.y - manticoreWidth
                )
                val frameWidth = processedFrame.width

                // Each corner section is a quarter of the shorter line. Lines of 200 and 180
                // points give 45-point sections at each end.
                val manticoreHeight = min(topDirection.size / 4, botDirection.size / 4)

                // ulMantInt covers the top-left section, and the array holds the top-right,
                // bottom-left and bottom-right sections, all averaged from the raw frame bytes.
                val ulMantInt = LinePixels.averageIntensity(topDirection, 0, manticoreHeight, frameWidth, raw)
                topLineManticores[0] = LinePixels.averageIntensity(
                    topDirection,
                    topDirection.size - manticoreHeight,
                    topDirection.size,
                    frameWidth,
                    raw
                )
                topLineManticores[1] = LinePixels.averageIntensity(botDirection, 0, manticoreHeight, frameWidth, raw)
                topLineManticores[2] = LinePixels.averageIntensity(
                    botDirection,
                    botDirection.size - manticoreHeight,
                    botDirection.size,
                    frameWidth,
                    raw
                )

                var mantLowestIntensity = ulMantInt
                for (index in 0 until 3) {
                    mantLowestIntensity = min(mantLowestIntensity, topLineManticores[index])
                }

                val intensityTotal = androidx.appcompat.widget.a_2.v(
                    ulMantInt,
                    topLineManticores[0],
                    topLineManticores[1],
                    topLineManticores[2]
                )

                // The document is upside down when the first corner section is clearly the darkest
                if (intensityTotal != 0 &&
                    mantLowestIntensity.toFloat() / intensityTotal < 0.22f &&
                    mantLowestIntensity == ulMantInt
                ) {
                    // With a total of 220 and a lowest top-left average of 10, the ratio 0.045 is
                    // below 0.22, so the flag is set. The non-zero check prevents division by
                    // zero.
                    flipTopBottom = true
                }
            }
        }

        val flipRotationScene = Pair(flipTopBottom, passports)

        // Packs the face count, rotation, matched pages, number of barcodes inside the document,
        // the reversed flag, the flip flag and the faces mapped back to relative frame bounds.
        return FaceSearchResult(
            (newDetection.pagesByFace as Map<*, *>).size,
            newDetection.rotation,
            newDetection.matchedPages,
            flipRotationScene.second.size,
            newDetection.reversed,
            flipRotationScene.first,
            mapBoundingBoxes(newDetection.faces, img, newDetection.rotation)
        )
    }

    /**
     * Kind 15 prints something like Foo{a=1, b=2}. Kind 26 prints one row per slot, with a blank
     * bar for an empty slot. Kind 28 prints terms from the highest degree down: [1,0,928,5] gives
     * "x^3 + 928x + 5". Other kinds use the default.
     */
    override fun toString(): String {
        return when (kind) {
            15 -> {
                val builder = StringBuilder(100)
                // The target must be non-null for kind 15.
                builder.append(doLocalRegistrationWithDataTask!!.javaClass.simpleName)
                builder.append('{')
                val values = createRenriTixConfiguration as ArrayList<*>
                val size = values.size
                for (i in 0 until size) {
                    builder.append(values[i] as String)
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                builder.append('}').toString()
            }
            26 -> {
                Formatter().use { formatter ->
                    val codewords = doLocalRegistrationWithDataTask as Array<Codeword?>
                    var row = 0
                    for (codeword in codewords) {
                        if (codeword == null) {
                            formatter.format("%3d:    |   %n", row)
                        } else {
                            formatter.format("%3d: %3d|%3d%n", row, codeword.rowNumber, codeword.value)
                        }
                        row++
                    }
                    formatter.toString()
                }
            }
            28 -> {
                val builder = StringBuilder(degree() * 8)
                for (power in degree() downTo 0) {
                    var coefficient = getCoefficient(power)
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            builder.append(" - ")
                            coefficient = -coefficient
                        } else if (builder.length > 0) {
                            builder.append(" + ")
                        }
                        if (power == 0 || coefficient != 1) {
                            builder.append(coefficient)
                        }
                        if (power != 0) {
                            if (power == 1) {
                                builder.append('x')
                            } else {
                                builder.append("x^")
                                builder.append(power)
                            }
                        }
                    }
                }
                builder.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Returns the constant term at 0 and the field sum of all coefficients at 1. Otherwise it
     * applies Horner's rule from the highest degree: [2,3,1] at 2 gives 2, then 2*2+3 = 7, then
     * 7*2+1 = 15, each step in field arithmetic.
     */
    fun evaluateAt(a: Int): Int {
        if (a == 0) {
            return getCoefficient(0)
        }
        val field = createRenriTixConfiguration as ModulusField
        val coefficients = doLocalRegistrationWithDataTask as IntArray
        if (a == 1) {
            var result = 0
            for (coefficient in coefficients) {
                result = field.add(result, coefficient)
            }
            return result
        }
        var result = coefficients[0]
        for (i in 1 until coefficients.size) {
            result = field.add(field.multiply(a, result), coefficients[i])
        }
        return result
    }

    override fun onReset() {
    }

    /**
     * Kind 22 reads a SoftRef slot per class. When its referent is cleared or unset, getOrSet with
     * a SerializerFactory recreates the entry. Other kinds use a ConcurrentHashMap where
     * putIfAbsent lets racing threads settle on one CacheEntry, even if compute ran twice. A null
     * serializer is cached as well.
     */
    fun getInstance(key: TypeClass): ValueSerializer? {
        when (kind) {
            22 -> {
                val ref = (doLocalRegistrationWithDataTask as ClassValueCache)
                    .get(ClassKeys.javaClassOf(key)) as SoftRef
                val cached = ref.reference.get()
                return ((cached ?: ref.getOrSet(SerializerFactory(this, key))) as CacheEntry).value
            }
            else -> {
                val cache = doLocalRegistrationWithDataTask as ConcurrentHashMap<Any, Any>
                val type = ClassKeys.javaClassOf(key)
                var entry = cache[type]
                if (entry == null) {
                    val created = CacheEntry(
                        (createRenriTixConfiguration as Function1<Any?, Any?>).invoke(key) as ValueSerializer?
                    )
                    entry = cache.putIfAbsent(type, created) ?: created
                }
                return (entry as CacheEntry).value
            }
        }
    }

    /**
     * Caches in two levels: a ParametrizedEntry per class, then results keyed by the list of
     * TypeWrappers for the type arguments. Results are stored as runCatching values, so a compute
     * that throws is cached as a failure and not retried for the same arguments.
     */
    fun getParametrized(key: TypeClass, types: ArrayList<TypeRef>): Result<ValueSerializer?> {
        when (kind) {
            23 -> {
                val ref = (doLocalRegistrationWithDataTask as ClassValueCache)
                    .get(ClassKeys.javaClassOf(key)) as SoftRef
                val cached = ref.reference.get()
                val entry = (cached ?: ref.getOrSet(ParametrizedEntryFactory())) as ParametrizedEntry
                val wrappers = ArrayList<TypeWrapper>(types.size)
                for (type in types) {
                    wrappers.add(TypeWrapper(type))
                }
                val results = entry.cache as ConcurrentHashMap<Any, Any>
                var result = results[wrappers]
                if (result == null) {
                    val computed = runCatching {
                        (createRenriTixConfiguration as Function2<Any?, Any?, Any?>)
                            .invoke(key, types) as ValueSerializer?
                    }
                    result = results.putIfAbsent(wrappers, computed) ?: computed
                }
                return result as Result<ValueSerializer?>
            }
            else -> {
                val cache = doLocalRegistrationWithDataTask as ConcurrentHashMap<Any, Any>
                val type = ClassKeys.javaClassOf(key)
                var entry = cache[type]
                if (entry == null) {
                    val created = ParametrizedEntry()
                    entry = cache.putIfAbsent(type, created) ?: created
                }
                val wrappers = ArrayList<TypeWrapper>(types.size)
                for (typeRef in types) {
                    wrappers.add(TypeWrapper(typeRef))
                }
                val results = (entry as ParametrizedEntry).cache as ConcurrentHashMap<Any, Any>
                var result = results[wrappers]
                if (result == null) {
                    val computed = runCatching {
                        (createRenriTixConfiguration as Function2<Any?, Any?, Any?>)
                            .invoke(key, types) as ValueSerializer?
                    }
                    result = results.putIfAbsent(wrappers, computed) ?: computed
                }
                return result as Result<ValueSerializer?>
            }
        }
    }

    /** Returns the codeword for the row, or the nearest one within four rows. */
    fun getCodewordNearby(imageRow: Int): Codeword? {
        val codewords = doLocalRegistrationWithDataTask as Array<Codeword?>
        // A row outside the column throws here before any search.
        val codeword = codewords[rowIndex(imageRow)]
        if (codeword != null) {
            return codeword
        }
        // Searches outward one step at a time, checking the row above before the row below at each
        // distance from 1 to 4. For index 10 with slots 9 and 11 filled, slot 9 wins.
        for (i in 1 until 5) {
            val before = rowIndex(imageRow) - i
            if (before >= 0) {
                val candidate = codewords[before]
                if (candidate != null) {
                    return candidate
                }
            }
            val after = rowIndex(imageRow) + i
            if (after < codewords.size) {
                val candidate = codewords[after]
                if (candidate != null) {
                    return candidate
                }
            }
        }
        return null
    }
}
