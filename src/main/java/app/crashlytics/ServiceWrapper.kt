/*
 * Wraps one delegate object whose type is fixed by the kind code chosen at construction, and
 * implements many unrelated interfaces by casting that delegate to whatever type each method
 * needs. Constructors pick the kind and build the delegate, and most methods then forward to it,
 * so calling a method that does not match the instance's kind fails with a ClassCastException.
 * Some members drive layout node sets, queues of suspended continuations, barcode data and
 * content-info builders. Others perform Reed-Solomon error correction over a Galois field,
 * elliptic-curve shared-secret derivation and JSON serialization, or read and parse cached
 * Crashlytics settings.
 */
package app.crashlytics

import A0.TapCallback
import B.EasingHolder
import B3.BarcodeInfo
import B3.TaskResults
import F6.ConfiguredSource
import G0.ContentInfoHelper
import M5.ContextHolder
import M5.SettingsSource
import O0.GestureInputScope
import O3.ResultContinuation
import O3.ResultTask
import P4.MrzResultHelper
import Q9.AppInfoReader
import R0.NodeChecks
import R5.BarcodeSource
import S.DefaultConfig
import T.Curve
import T.Easing
import T.Frame
import T.FrameSource
import T.Interpolator
import U.PressHandler
import U.TapTarget
import U0.LayoutNode
import U0.NodeComparators
import U0.NodeSet
import U9.CryptoProvider
import V.PressScope
import V.RequestEntry
import V.TapGestureBlock
import V0.ComposeInputHandler
import X.RequestChecks
import X4.FileStore
import Z4.AppSettings
import Z4.CachedSettings
import android.content.ClipData
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.core.view.ContentInfoCompat
import androidx.core.view.b_2
import app.button.Handle
import com.google.android.gms.internal.mlkit_vision_face_bundled.w7_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.x7_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.z7_2
import com.pelmelin.core.animations.TouchPointLocation
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import e4.Service
import f6.DecodeException
import f6.GaloisField
import g5.JsonConfig
import g5.JsonWriter
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.StringWriter
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.PublicKey
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import snapshot.state.StateHolders
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope
import m0.RequestQueue
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.json.JSONException
import org.json.JSONObject
import q1.InputSource

open class ServiceWrapper : ResultContinuation, BarcodeSource, FrameSource, Easing, PointerInputEventHandler,
    ComposeInputHandler, TouchPointLocation, b_2, Handle, Service {

    // Selects which role this instance plays; the delegate's type depends on it
    @JvmField
    val kind: Int

    /**
     * The wrapped object, which methods cast to the type they expect, so it must match the kind.
     * It stays null for kind 23.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Stores the caller's delegate as given; the caller must pair it with a kind whose methods
     * cast to that delegate's type.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Kind 24 opens the shared preferences named after the package plus "_preferences" in private
     * mode (0). Any other kind builds a content info holder from the face-detection helper
     * objects.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            24 -> delegate = context.getSharedPreferences(context.packageName + "_preferences", 0)
            else -> {
                // Bit mask of the builder properties that have been set
                val setProperties = (1 or 2).toByte().toInt()
                // With both bits set the mask is 3 and the holder is built; otherwise each cleared
                // bit adds its property name to the exception text.
                if (setProperties == 3) {
                    val w7 = w7_2()
                    delegate = ContentInfoHolder(z7_2(context, ContextHolder(context), x7_2(context, w7, 0)), 6)
                } else {
                    val builder = StringBuilder()
                    if ((setProperties and 1) == 0) {
                        builder.append(" enableFirelog")
                    }
                    if ((setProperties and 2) == 0) {
                        builder.append(" firelogEventType")
                    }
                    throw IllegalStateException("Missing required properties:" + builder.toString())
                }
            }
        }
    }

    /**
     * Kind 1 pairs the input source with the default configuration.
     */
    constructor(source: InputSource) {
        kind = 1
        delegate = ConfiguredSource(DefaultConfig.instance, source)
    }

    /**
     * Kind 17 points at the settings JSON file in the store's root directory; readCachedSettings
     * reads this file.
     */
    constructor(store: FileStore) {
        kind = 17
        delegate = File(store.rootDir as File, "com.crashlytics.settings.json")
    }

    /**
     * Kind 28 wraps the text field in a holder tagged 29.
     */
    constructor(text: EditText) {
        kind = 28
        delegate = CompositeHolder(text, 29)
    }

    /**
     * Kind 20 holds a ContentInfo builder for the clip data and source; c, g and i configure it
     * and build finishes it.
     */
    constructor(data: ClipData, source: Int) {
        kind = 20
        delegate = ContentInfoHelper.createBuilder(data, source)
    }

    /**
     * Kind 6 wraps its target in an EasingHolder. A null curve falls back to a new kind-5
     * instance, and since 5 reaches the else branch of the Int constructor, that instance holds an
     * Interpolator with 0.01.
     */
    constructor(curve: Curve?) {
        kind = 6
        val target: Any = if (curve != null) ContentInfoHolder(curve) else ServiceWrapper(5)
        delegate = EasingHolder(target, 8)
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 9 is a depth-ordered node set, 10 a request queue with initial capacity 16, 11 a
        // state holder starting false, 15 and 19 atomic counters or flags at 0 and false.
        when (kind) {
            9 -> delegate = NodeSet(NodeComparators.byDepth)
            10 -> delegate = RequestQueue(arrayOfNulls<RequestEntry>(16))
            11 -> delegate = StateHolders.of(false)
            15 -> delegate = AtomicInteger(0)
            19 -> delegate = AtomicBoolean(false)
            // Kind 23 leaves the delegate null, which makes hideKeyboard do nothing.
            23 -> {}
            else -> delegate = Interpolator(0.01f)
        }
    }

    /**
     * Only casts the delegate to EasingHolder; a wrong delegate makes the cast throw, and nothing
     * else happens.
     */
    override fun release() {
        delegate as EasingHolder
    }

    /**
     * Needs kind 9; unattached nodes are reported through NodeChecks.illegalState before the add.
     */
    fun addNode(node: LayoutNode) {
        if (!node.isAttached()) NodeChecks.illegalState("DepthSortedSet.add called on an unattached node")
        (delegate as NodeSet).add(node)
    }

    /**
     * Finishes the kind-20 builder and wraps the platform ContentInfo in the compat type.
     */
    override fun build(): ContentInfoCompat {
        return ContentInfoCompat(ContentInfoHolder((delegate as ContentInfo.Builder).build()))
    }

    /**
     * The parameter named delegate shadows the field, so the builder is reached through
     * this.delegate; g and i follow the same pattern.
     */
    override fun c(delegate: Bundle) {
        ContentInfoHelper.setExtras(this.delegate as ContentInfo.Builder, delegate)
    }

    /**
     * Takes the minimum and maximum x and y over the corner points, e.g. (3,5), (10,2) and (7,9)
     * give Rect(3, 2, 10, 9). Null points give null, while an empty array leaves the start values,
     * so left is Int.MAX_VALUE and right Int.MIN_VALUE.
     */
    override fun getBoundingBox(): Rect? {
        val points = (delegate as BarcodeInfo).points ?: return null
        var right = Int.MIN_VALUE
        var bottom = Int.MIN_VALUE
        var left = Int.MAX_VALUE
        var top = Int.MAX_VALUE
        for (i: Point in points) {
            left = Math.min(left, i.x)
            right = Math.max(right, i.x)
            top = Math.min(top, i.y)
            bottom = Math.max(bottom, i.y)
        }
        return Rect(left, top, right, bottom)
    }

    /**
     * The raw value, value type, format and corner point accessors read straight from the
     * BarcodeInfo delegate.
     */
    override fun getRawValue(): String? {
        return (delegate as BarcodeInfo).value
    }

    override fun getValueType(): Int {
        return (delegate as BarcodeInfo).type
    }

    override fun g(delegate: Uri) {
        ContentInfoHelper.setLinkUri(this.delegate as ContentInfo.Builder, delegate)
    }

    /**
     * Returns the interpolator delegate whatever type is passed.
     */
    override operator fun get(type: Int): Frame {
        return delegate as Interpolator
    }

    override fun getFormat(): Int {
        return (delegate as BarcodeInfo).format
    }

    /**
     * Only kind 12 reads the delegate as a device NFC location. Left-side back positions shift by
     * +0.2, right-side back positions and FRONT_TOP_LEFT by -0.2, and the rest stay at 0.
     */
    override fun getOffsetXPercentage(): Float {
        return when (kind) {
            12 -> {
                when (delegate as DeviceNFCLocation) {
                    DeviceNFCLocation.BACK_TOP_LEFT, DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT, DeviceNFCLocation.BACK_MIDDLE_LEFT, DeviceNFCLocation.BACK_BOTTOM_LEFT -> 0.2f
                    DeviceNFCLocation.BACK_TOP_RIGHT, DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT, DeviceNFCLocation.BACK_MIDDLE_RIGHT, DeviceNFCLocation.BACK_BOTTOM_RIGHT, DeviceNFCLocation.FRONT_TOP_LEFT -> -0.2f
                    else -> 0.0f
                }
            }
            else -> 0.0f
        }
    }

    /**
     * Kind 12 maps top rows to -0.43, above-middle rows to -0.325 and bottom rows to 0.3. Other
     * kinds read the delegate as a nullable document location, where only PASSPORT_FRONT_LOW gives
     * 0.2, and a null delegate gives 0.
     */
    override fun getOffsetYPercentage(): Float {
        return when (kind) {
            12 -> {
                when (delegate as DeviceNFCLocation) {
                    DeviceNFCLocation.BACK_TOP_LEFT, DeviceNFCLocation.BACK_TOP_RIGHT, DeviceNFCLocation.FRONT_TOP_LEFT, DeviceNFCLocation.BACK_TOP_MIDDLE -> -0.43f
                    DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT, DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT, DeviceNFCLocation.BACK_ABOVE_MIDDLE -> -0.325f
                    DeviceNFCLocation.BACK_BOTTOM_LEFT, DeviceNFCLocation.BACK_BOTTOM_RIGHT, DeviceNFCLocation.BACK_BOTTOM_MIDDLE -> 0.3f
                    else -> 0.0f
                }
            }
            else -> run {
                if ((delegate as DocumentNFCLocation?) == DocumentNFCLocation.PASSPORT_FRONT_LOW) {
                    0.2f
                } else {
                    0.0f
                }
            }
        }
    }

    /**
     * easeIn, easeOut, duration and easeInOut all forward to the kind-6 EasingHolder.
     */
    override fun easeIn(time: Long, start: Curve, end: Curve, velocity: Curve): Curve {
        return (delegate as EasingHolder).easeIn(time, start, end, velocity)
    }

    override fun i(delegate: Int) {
        ContentInfoHelper.setFlags(this.delegate as ContentInfo.Builder, delegate)
    }

    /**
     * Builds a press handler, a tap callback and a press scope around the TapTarget delegate and
     * runs TapGestureBlock inside coroutineScope, so this call suspends until that block and its
     * child coroutines finish.
     */
    override suspend fun GestureInputScope.invoke() {
        val target = delegate as TapTarget
        val onPress = PressHandler(target, null)
        val onTap = TapCallback(target, 19)
        val pressScope = PressScope(this)
        coroutineScope(TapGestureBlock(this, onPress, onTap, pressScope, null))
    }

    override fun getCornerPoints(): Array<Point>? {
        return (delegate as BarcodeInfo).points
    }

    /**
     * Copies every continuation before cancelling any, so the cancellations never run against a
     * queue whose contents may change. The size check afterwards expects the cancellations to have
     * emptied the queue and reports through RequestChecks if they did not.
     */
    fun cancelRequests(e: CancellationException) {
        val i: RequestQueue = delegate as RequestQueue
        val count = i.size
        val continuations: Array<CancellableContinuation<*>?> = arrayOfNulls(count)
        for (i2 in 0 until count) {
            continuations[i2] = (i.content[i2] as RequestEntry).continuation
        }
        for (i2 in 0 until count) {
            // Safe to assert non-null because each slot below count was filled in the loop above.
            continuations[i2]!!.cancel(e)
        }
        if (i.size != 0) RequestChecks.illegalState("uncancelled requests present")
    }

    // Reed-Solomon decoding: syndromes, the Euclidean algorithm for the error locator
    // and evaluator, then the error positions and magnitudes are applied in place.
    @Throws(DecodeException::class)
    fun correctErrors(twoS: Int, bytes: IntArray) {
        var received = bytes
        // Empty input is rejected, but a single zero coefficient is accepted.
        if (bytes.isEmpty()) {
            throw IllegalArgumentException()
        }
        val length = bytes.size
        // Leading zero coefficients are dropped before the syndromes are evaluated
        if (length > 1 && bytes[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < length && bytes[firstNonZero] == 0) {
                firstNonZero++
            }
            // All zeros collapse to the single coefficient 0, e.g. [0,0,0] becomes [0], while
            // [0,0,5,7] becomes [5,7].
            if (firstNonZero == length) {
                received = intArrayOf(0)
            } else {
                received = IntArray(length - firstNonZero)
                System.arraycopy(bytes, firstNonZero, received, 0, length - firstNonZero)
            }
        }
        // Syndrome i is the received polynomial evaluated at the field element
        // expTable[generatorBase + i], stored in reverse order so the last slot holds the first
        // syndrome.
        val intArray2 = IntArray(twoS)
        var noError = true
        val field = delegate as GaloisField
        for (i4 in 0 until twoS) {
            val point = field.expTable[field.generatorBase + i4]
            val i5: Int
            // At point 0 only the constant term, the last coefficient, remains. At point 1 the
            // value is the XOR of all coefficients, because field addition is XOR. Any other point
            // uses Horner's rule.
            if (point == 0) {
                i5 = received[received.size - 1]
            } else if (point == 1) {
                var sum = 0
                for (coefficient in received) {
                    sum = sum xor coefficient
                }
                i5 = sum
            } else {
                var result = received[0]
                for (j in 1 until received.size) {
                    result = field.multiply(point, result) xor received[j]
                }
                i5 = result
            }
            intArray2[twoS - 1 - i4] = i5
            if (i5 != 0) {
                noError = false
            }
        }
        // All syndromes zero means the word is a valid codeword, and the bytes are left unchanged.
        if (noError) return

        // The Euclidean algorithm starts from the syndrome polynomial and x^twoS, whose
        // coefficients run from the highest degree: a 1 followed by twoS zeros.
        var rLast = CompositeHolder(field, intArray2)
        if (twoS < 0) {
            throw IllegalArgumentException()
        }
        val monomial = IntArray(twoS + 1)
        monomial[0] = 1
        var r = CompositeHolder(field, monomial)
        // Keeps rLast as the polynomial of higher or equal degree.
        if (r.degree() >= rLast.degree()) {
            val temp = r
            r = rLast
            rLast = temp
        }
        val zero = field.zero
        var t = field.one
        var tLast = zero
        // Stops once the remainder's degree falls below twoS/2, e.g. at degree 4 or less for twoS
        // = 10. At that point t is the error locator up to a scalar and r is the evaluator.
        while (r.degree() >= twoS / 2) {
            if (r.isZero()) {
                throw DecodeException("r_{i-1} was zero")
            }
            val leadingTermInverse = field.inverse(r.getCoefficient(r.degree()))
            var q = zero
            // Long division of rLast by r: each pass cancels rLast's leading term by subtracting
            // scale times x^degreeDiff times r, and adds that monomial to the quotient q.
            while (rLast.degree() >= r.degree() && !rLast.isZero()) {
                val degreeDiff = rLast.degree() - r.degree()
                val scale = field.multiply(rLast.getCoefficient(rLast.degree()), leadingTermInverse)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val term: CompositeHolder
                if (scale == 0) {
                    term = zero
                } else {
                    // The monomial scale times x^degreeDiff has its leading coefficient first,
                    // followed by degreeDiff zeros.
                    val termCoefficients = IntArray(degreeDiff + 1)
                    termCoefficients[0] = scale
                    term = CompositeHolder(field, termCoefficients)
                }
                q = q.addOrSubtract(term)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val rField = r.owner as GaloisField
                val scaled: CompositeHolder
                if (scale == 0) {
                    scaled = rField.zero
                } else {
                    val rCoefficients = r.value as IntArray
                    // Multiplying by x^degreeDiff appends degreeDiff trailing zeros after the
                    // scaled coefficients.
                    val product = IntArray(degreeDiff + rCoefficients.size)
                    for (k in rCoefficients.indices) {
                        product[k] = rField.multiply(rCoefficients[k], scale)
                    }
                    scaled = CompositeHolder(rField, product)
                }
                rLast = rLast.addOrSubtract(scaled)
            }
            val tField = t.owner as GaloisField
            val qField = q.owner as GaloisField
            if (qField != tField) {
                throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
            }
            val qTimesT: CompositeHolder
            // Schoolbook product of q and t, where coefficient sums are XOR; with sizes 3 and 2
            // the product has 4 coefficients.
            if (!q.isZero() && !t.isZero()) {
                val qCoefficients = q.value as IntArray
                val tCoefficients = t.value as IntArray
                val product = IntArray(qCoefficients.size + tCoefficients.size - 1)
                for (a in qCoefficients.indices) {
                    val qCoefficient = qCoefficients[a]
                    for (b in tCoefficients.indices) {
                        product[a + b] = product[a + b] xor qField.multiply(qCoefficient, tCoefficients[b])
                    }
                }
                qTimesT = CompositeHolder(qField, product)
            } else {
                qTimesT = qField.zero
            }
            // New t is q times t plus the previous t; in this field subtraction is the same as
            // addition.
            val newT = qTimesT.addOrSubtract(tLast)
            // Each division step must lower the degree, otherwise the loop would not make
            // progress.
            if (rLast.degree() >= r.degree()) {
                throw IllegalStateException("Division algorithm failed to reduce polynomial?")
            }
            val temp = rLast
            rLast = r
            r = temp
            tLast = t
            t = newT
        }

        // Scales the locator so its constant term is 1, and scales the evaluator by the same
        // inverse so their ratio is unchanged.
        val sigmaTildeAtZero = t.getCoefficient(0)
        if (sigmaTildeAtZero == 0) {
            throw DecodeException("sigmaTilde(0) was zero")
        }
        val inverse = field.inverse(sigmaTildeAtZero)
        val sigma = t.multiply(inverse)
        val omega = r.multiply(inverse)

        val numErrors = sigma.degree()
        val errorLocations: IntArray
        // A degree-1 locator yields its location directly from the x coefficient. Otherwise every
        // nonzero field element is tried as a root, and each root's inverse is an error location.
        if (numErrors == 1) {
            errorLocations = intArrayOf(sigma.getCoefficient(1))
        } else {
            errorLocations = IntArray(numErrors)
            var found = 0
            var candidate = 1
            while (candidate < field.size && found < numErrors) {
                if (sigma.evaluateAt(candidate) == 0) {
                    errorLocations[found] = field.inverse(candidate)
                    found++
                }
                candidate++
            }
            // Fewer roots than the locator's degree means the errors cannot be located.
            if (found != numErrors) {
                throw DecodeException("Error locator degree does not match number of roots")
            }
        }

        // Forney's formula: each magnitude is omega at the inverse location divided by the
        // product, over the other locations, of 1 plus their location times that inverse. An extra
        // inverse factor applies when generatorBase is not 0.
        val errorMagnitudes = IntArray(errorLocations.size)
        for (a in errorLocations.indices) {
            val xiInverse = field.inverse(errorLocations[a])
            var denominator = 1
            for (b in errorLocations.indices) {
                if (a != b) {
                    val term = field.multiply(errorLocations[b], xiInverse)
                    // These bit operations flip the lowest bit of term, which equals 1 + term in
                    // this field.
                    denominator = field.multiply(denominator, if ((term and 1) == 0) term or 1 else term and 1.inv())
                }
            }
            errorMagnitudes[a] = field.multiply(omega.evaluateAt(xiInverse), field.inverse(denominator))
            if (field.generatorBase != 0) {
                errorMagnitudes[a] = field.multiply(errorMagnitudes[a], xiInverse)
            }
        }

        // Each location is alpha^e, and logTable gives e, so the index counts back from the last
        // byte: e = 2 in a 10-byte array fixes index 7. The original array length is used, so
        // corrections land in the caller's array.
        for (a in errorLocations.indices) {
            val last = bytes.size - 1
            val location = errorLocations[a]
            if (location == 0) {
                throw IllegalArgumentException()
            }
            val position = last - field.logTable[location]
            if (position < 0) {
                throw DecodeException("Bad error location")
            }
            bytes[position] = bytes[position] xor errorMagnitudes[a]
        }
    }

    override fun easeOut(time: Long, start: Curve, end: Curve, velocity: Curve): Curve {
        return (delegate as EasingHolder).easeOut(time, start, end, velocity)
    }

    override fun duration(start: Curve, end: Curve, velocity: Curve): Long {
        return (delegate as EasingHolder).duration(start, end, velocity)
    }

    /**
     * Runs after settings load. Null settings only log a warning, while real settings prepare the
     * reports, send them on the background worker's executor and complete reportsHandled. Both
     * paths return a completed task holding null.
     */
    override fun then(settings: Any?): ResultTask {
        if ((settings as AppSettings?) == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings at app startup. Cannot send cached reports",
                null
            )
            return TaskResults.forResult(null)
        }

        val holder = delegate as CompositeHolder
        CrashReportController.prepareReports(holder.value as CrashReportController)
        val crashReporter = holder.value as CrashReportController
        crashReporter.reportSender.send(crashReporter.backgroundWorker.executor, null)
        crashReporter.reportsHandled.complete(null)
        return TaskResults.forResult(null)
    }

    override fun easeInOut(start: Curve, end: Curve, velocity: Curve): Curve {
        return (delegate as EasingHolder).easeInOut(start, end, velocity)
    }

    /**
     * Multiplies the peer's public point by the private scalar and returns the normalized point. A
     * null private key, a non-EC key, a curve mismatch or a result at infinity are rejected.
     */
    @Throws(InvalidKeyException::class)
    fun deriveSharedSecret(key: PublicKey): ECPoint {
        if ((delegate as ECPrivateKey?) == null) {
            throw IllegalStateException("Not initialized!")
        }
        if (key !is ECPublicKey) {
            throw InvalidKeyException("Not an ECPublicKey")
        }
        val ecParameterSpec: ECParameterSpec = key.params
        val publicPoint = CryptoProvider.toBcPoint(ecParameterSpec, key.w)
        val q = ECPublicKeyParameters(publicPoint, CryptoProvider.toDomainParameters(ecParameterSpec)).q
        val privateKey = delegate as ECPrivateKey
        val s: BigInteger = privateKey.s
        val params: ECDomainParameters = CryptoProvider.toDomainParameters(privateKey.params)
        // Both keys' parameters are compared as BouncyCastle domain parameters, so a key on
        // another curve fails before any multiplication.
        if (CryptoProvider.toDomainParameters(ecParameterSpec) != params) {
            throw InvalidKeyException("Public key curve does not match private key curve")
        }
        val normalize = q.multiply(ECPrivateKeyParameters(s, params).d).normalize()
        if (normalize.isInfinity) {
            throw IllegalStateException("Infinity")
        }
        return CryptoProvider.toJavaPoint(normalize)
    }

    /**
     * Serializes using the object encoders, value encoders, fallback encoder and null handling
     * held by the JsonConfig delegate. finish and then flush run so the written text reaches the
     * StringWriter before it is read.
     */
    fun toJson(`object`: Any?): String {
        val stringWriter = StringWriter()
        try {
            val config = delegate as JsonConfig
            val jsonWriter = JsonWriter(
                stringWriter,
                config.objectEncoders,
                config.valueEncoders,
                config.fallbackEncoder,
                config.ignoreNullValues
            )
            jsonWriter.write(`object`)
            jsonWriter.finish()
            jsonWriter.out.flush()
        } catch (e: IOException) {
            // A StringWriter does not fail; whatever was written is returned
        }
        return stringWriter.toString()
    }

    /**
     * Hides the soft keyboard using the delegate view's window token; a null delegate makes this a
     * no-op.
     */
    fun hideKeyboard() {
        val view: View? = delegate as View?
        if (view != null) {
            (view.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Only settings_version 3 uses AppInfoReader; any other version logs an error and falls back
     * to MrzResultHelper. The JSON parameter shadows the field, so the SettingsSource comes from
     * this.delegate. A missing settings_version makes getInt throw JSONException.
     */
    @Throws(JSONException::class)
    fun parseSettings(delegate: JSONObject): AppSettings {
        val settingsVersion: Int = delegate.getInt("settings_version")
        val cachedSettings: CachedSettings
        if (settingsVersion != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.",
                null
            )
            cachedSettings = MrzResultHelper()
        } else {
            cachedSettings = AppInfoReader()
        }
        return cachedSettings.fromJson(this.delegate as SettingsSource, delegate)
    }

    override fun toString(): String {
        // Only the node set shows its contents
        when (kind) {
            9 -> return (delegate as NodeSet).toString()
            else -> return super.toString()
        }
    }

    /**
     * Reads the kind-17 settings file into a JSONObject. A missing file returns null, and any read
     * or parse failure is logged and also returns null. The finally block closes the stream on
     * every path, including the early return, while the stream is still null.
     */
    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var settingsStream: FileInputStream? = null
        try {
            val settingsFile: File = delegate as File
            if (!settingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            settingsStream = FileInputStream(settingsFile)
            val jSONObject: JSONObject = JSONObject(FileLocator.streamToString(settingsStream))
            return jSONObject
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
        } finally {
            FileLocator.closeOrLog(settingsStream, "Error while closing settings cache file.")
        }
        return null
    }

    /**
     * Needs kind 9 and returns whether the set actually held the node.
     */
    fun removeNode(node: LayoutNode): Boolean {
        if (!node.isAttached()) NodeChecks.illegalState("DepthSortedSet.remove called on an unattached node")
        return (delegate as NodeSet).remove(node)
    }

    /**
     * Resumes each queued continuation with Unit in queue order, then clears the queue so none is
     * resumed twice.
     */
    fun resumeAll() {
        val i: RequestQueue = delegate as RequestQueue
        for (i2 in 0 until i.size) {
            (i.content[i2] as RequestEntry).continuation.resumeWith(Result.success(Unit))
        }
        i.clear()
    }
}
