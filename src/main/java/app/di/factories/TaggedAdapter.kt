/*
 * Keeps one role code in type and one working object in target. Each constructor fixes the code
 * and stores or builds the target, and each method casts target to the type it needs, so calling a
 * method meant for another role throws ClassCastException. The roles seen here cover: writing
 * quoted, escaped text and numbers to a BufferedSink; reading a UTF-8 stream; filling a list from
 * spread values; updating a GarsavexHandler from verification callbacks; measuring runs and
 * finding patterns in a bit matrix; Image.Plane and Context accessors; and sending parcels. Among
 * the methods, only onSuccess, r and t read type.
 */
package app.di.factories

import B.a0_2
import D3.V3_2
import android.content.Context
import android.content.pm.PackageInfo
import android.hardware.camera2.CameraCaptureSession
import android.media.Image
import android.os.Binder
import android.os.Parcel
import android.os.Process
import android.os.RemoteException
import android.view.View
import android.view.autofill.AutofillManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.google.android.gms.common.wrappers.InstantApps
import identity.GarsavexCallback
import identity.GarsavexHandler
import identity.GarsavexResponseStatus
import identity.GarsavexResponseStatusSwitchMap
import logging.DefaultLogger
import okio.BufferedSink
import s.J_2
import s.b0_2
import status.VerificationStatus
import z.F_2
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.CancellationException

/**
 * Multi-purpose adapter: [type] selects which role the instance plays and
 * [target] holds the object that role works on.
 */
class TaggedAdapter : GarsavexCallback, j4.g_2, l3.i_2, r8.k_2, E.c_2, r8.m_2 {
    @JvmField
    val type: Int

    /**
     * Stays null when the Byte constructor gets any code but 11, and when the quirk constructor
     * finds no entry.
     */
    @JvmField
    var target: Any? = null

    constructor(type: Int, owner: Any?, target: Any?) {
        this.type = type
        this.target = target
    }

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    constructor(sink: BufferedSink) {
        type = 20
        target = sink
    }

    constructor(capacity: Int) {
        type = 4
        target = ArrayList<Any?>(capacity)
    }

    constructor(scrollView: NestedScrollView, view: AppCompatTextView) {
        type = 7
        target = scrollView
    }

    constructor(type: Int, marker: Byte) {
        this.type = type
        when (type) {
            11 -> target = r6.a_2.e
            else -> {}
        }
    }

    constructor(quirks: a0_2) {
        type = 24
        val quirk = quirks.b(v.a_2::class.java) as v.a_2?
        target = if (quirk == null) null else quirk.a
    }

    constructor(session: CameraCaptureSession) {
        type = 16
        target = l3.w_2(session, null)
    }

    /**
     * Code 21 builds a Q.A_2 from a copy of values, so later changes to the caller's array do not
     * reach it. A null array gives Q.A_2(16) with nothing inserted.
     */
    constructor(values: LongArray?) {
        type = 21
        val list: Q.A_2
        if (values != null) {
            val elements = values.copyOf()
            list = Q.A_2(elements.size)
            // Inserts all elements at the current end of the list.
            val index = list.b
            if (index < 0) {
                R.a_2.d("")
            }
            val size = list.b
            if (index > size) {
                R.a_2.d("")
            }
            if (elements.size != 0) {
                val requiredSize = size + elements.size
                val content = list.a
                if (content.size < requiredSize) {
                    // Grows list.a only when it is too short, to the larger of the needed size and
                    // 1.5 times the old length. For example, length 4 needing 7 grows to max(7, 6)
                    // = 7, and length 10 needing 11 grows to 15.
                    list.a = content.copyOf(Math.max(requiredSize, content.size * 3 / 2))
                }
                val grown = list.a
                val currentSize = list.b
                if (index != currentSize) {
                    grown.copyInto(grown, elements.size + index, index, currentSize)
                }
                elements.copyInto(grown, index, 0, elements.size)
                // list.b ends as its old value plus values.size.
                list.b += elements.size
            }
        } else {
            list = Q.A_2(16)
        }
        target = list
    }

    constructor(stream: InputStream) {
        type = 12
        target = InputStreamReader(stream, Charsets.UTF_8)
    }

    override fun a(c: Char) {
        (target as BufferedSink).writeUtf8CodePoint(c.code)
    }

    /**
     * Writes text between two writes of code point 34, copying runs that need no escape in single
     * writeUtf8 calls. A char whose code indexes a non-null entry of r8.A_2.a flushes the pending
     * run, writes that entry in its place, and restarts the run after it. Chars beyond the table's
     * length are copied unchanged. Example: for "ab" with an entry only for b, it writes "a", then
     * b's entry, then an empty tail.
     */
    override fun b(text: String) {
        val sink = target as BufferedSink
        sink.writeUtf8CodePoint(34)
        val length = text.length
        var start = 0
        for (index in 0 until length) {
            val charAt = text[index]
            val escapes = r8.A_2.a
            if (charAt.code < escapes.size && escapes[charAt.code] != null) {
                sink.writeUtf8(text, start, index)
                val escaped = escapes[charAt.code]!!
                sink.writeUtf8(escaped, 0, escaped.length)
                start = index + 1
            }
        }
        sink.writeUtf8(text, start, text.length)
        sink.writeUtf8CodePoint(34)
    }

    override fun c(buffer: CharArray, offset: Int, length: Int): Int {
        return (target as InputStreamReader).read(buffer, offset, length)
    }

    override fun d(value: Long) {
        f(value.toString())
    }

    override fun onResubmissionRequested() {
        val handler = target as GarsavexHandler
        handler.failureReason.post("resubmission_requested")
        handler.status = VerificationStatus.FAILURE
        (handler.logger as DefaultLogger).logError(handler.tag, "Failure with Garsavex")
    }

    override fun f(text: String) {
        val length = text.length
        (target as BufferedSink).writeUtf8(text, 0, length)
    }

    /**
     * Appends spread to the ArrayList target. Null and an empty array add nothing. A non-empty
     * array is added in one bulk call after one capacity increase, a Collection through addAll,
     * another Iterable element by element, and an Iterator by draining it. Any other value throws
     * UnsupportedOperationException.
     */
    fun addSpread(spread: Any?) {
        if (spread != null) {
            val list = target as ArrayList<Any?>
            if (spread is Array<*>) {
                if (spread.size > 0) {
                    list.ensureCapacity(list.size + spread.size)
                    Collections.addAll(list, *spread)
                    return
                }
            } else {
                if (spread is Collection<*>) {
                    list.addAll(spread)
                    return
                }
                if (spread is Iterable<*>) {
                    for (element in spread) {
                        list.add(element)
                    }
                } else {
                    if (spread !is Iterator<*>) {
                        throw UnsupportedOperationException("Don't know how to spread " + spread.javaClass)
                    }
                    while (spread.hasNext()) {
                        list.add(spread.next())
                    }
                }
            }
        }
    }

    /**
     * A null status maps to -1, and any other status to its entry in
     * GarsavexResponseStatusSwitchMap.cases by ordinal. The outcomes are: -1 sets ERROR and logs
     * an error, 1 sets SUCCESS, 2 sets ERROR, and every other value sets IN_PROGRESS. The debug
     * line is logged in all cases and prints null for a null status.
     */
    override fun onStatus(status: GarsavexResponseStatus?) {
        val handler = target as GarsavexHandler
        val case = if (status == null) -1 else GarsavexResponseStatusSwitchMap.cases[status.ordinal]
        val tag = handler.tag
        val logger = handler.logger
        when (case) {
            -1 -> {
                handler.status = VerificationStatus.ERROR
                (logger as DefaultLogger).logError(tag, "null value for verifyGarsavexResponse")
            }
            1 -> handler.status = VerificationStatus.SUCCESS
            2 -> handler.status = VerificationStatus.ERROR
            else -> handler.status = VerificationStatus.IN_PROGRESS
        }
        val message = "Garsavex response status: $status"
        (logger as DefaultLogger).logDebug(tag, message)
    }

    /**
     * Sets ERROR before logging in either case. A non-null e goes to logException with its
     * message, while a null e gives a plain error line.
     */
    override fun onError(e: Throwable?) {
        val handler = target as GarsavexHandler
        handler.status = VerificationStatus.ERROR
        val tag = handler.tag
        val logger = handler.logger
        if (e != null) {
            val message = "Error with Garsavex: " + e.message
            (logger as DefaultLogger).logException(tag, message, e)
            return
        }
        (logger as DefaultLogger).logError(tag, "Error with Garsavex")
    }

    /**
     * Measures a span from each pattern toward the other, each span covering both directions. The
     * two spans are averaged as their sum divided by 14, so spans of 70 and 84 give 11. If one
     * span is NaN, the other alone is divided by 7; if both are NaN, the result is NaN.
     */
    fun estimateModuleSize(pattern: v6.c_2, otherPattern: v6.c_2): Float {
        val x = pattern.a.toInt()
        val y = pattern.b.toInt()
        val otherX = otherPattern.a.toInt()
        val otherY = otherPattern.b.toInt()
        val forward = measureRunBothWays(x, y, otherX, otherY)
        val backward = measureRunBothWays(otherPattern.a.toInt(), otherY, pattern.a.toInt(), y)
        if (forward.isNaN()) {
            return backward / 7.0f
        }
        if (backward.isNaN()) {
            return forward / 7.0f
        }
        return (forward + backward) / 14.0f
    }

    @Throws(Z5.h_2::class)
    fun findAlignmentNear(moduleSize: Float, allowance: Float, estimatedX: Int, estimatedY: Int): v6.a_2 {
        // The window reaches range pixels each way from the estimate, clipped to 0 through
        // matrix.a - 1 across and 0 through matrix.b - 1 down. For example, moduleSize 2 and
        // allowance 4 give range 8, so estimatedX 5 gives left 0 and width min(matrix.a - 1, 13).
        // A side shorter than 3 * moduleSize throws Z5.h_2.c.
        val range = (allowance * moduleSize).toInt()
        val left = Math.max(0, estimatedX - range)
        val matrix = target as d6.b_2
        val width = Math.min(matrix.a - 1, estimatedX + range) - left
        val minSize = 3.0f * moduleSize
        if (width < minSize) {
            throw Z5.h_2.c
        }
        val top = Math.max(0, estimatedY - range)
        val height = Math.min(matrix.b - 1, estimatedY + range) - top
        if (height < minSize) {
            throw Z5.h_2.c
        }
        val finder = v6.b_2(target as d6.b_2, left, top, width, height, moduleSize)
        val startX = finder.c
        val maxX = finder.e + startX
        val rows = finder.f
        val middleY = rows / 2 + finder.d
        val stateCount = IntArray(3)
        for (row in 0 until rows) {
            // Scan rows alternately below and above the middle.
            val y = (if ((row and 1) == 0) (row + 1) / 2 else -((row + 1) / 2)) + middleY
            stateCount[0] = 0
            stateCount[1] = 0
            stateCount[2] = 0
            var x = startX
            var image: d6.b_2
            do {
                image = finder.a
                if (x >= maxX || image.b(x, y)) {
                    break
                }
                x++
            } while (true)
            // Counting starts at the first pixel where image.b is true. stateCount[1] counts a run
            // where it is true, and stateCount[0] and stateCount[2] count the false runs on either
            // side. After a failed check at a new true pixel, the counts shift left, so the
            // trailing false run becomes the leading one and the new pixel starts the middle run.
            var state = 0
            while (x < maxX) {
                if (image.b(x, y)) {
                    if (state == 1) {
                        stateCount[1]++
                    } else if (state == 2) {
                        if (finder.a(stateCount)) {
                            val confirmed = finder.b(y, x, stateCount)
                            if (confirmed != null) {
                                return confirmed
                            }
                        }
                        stateCount[0] = stateCount[2]
                        stateCount[1] = 1
                        stateCount[2] = 0
                        state = 1
                    } else {
                        state++
                        stateCount[state]++
                    }
                } else {
                    if (state == 1) {
                        state++
                    }
                    stateCount[state]++
                }
                x++
            }
            if (finder.a(stateCount)) {
                val confirmed = finder.b(y, maxX, stateCount)
                if (confirmed != null) {
                    return confirmed
                }
            }
        }
        // When no row confirmed a pattern, returns the first entry held in finder.b, and throws
        // Z5.h_2.c if finder.b holds none.
        val candidates = finder.b
        if (candidates.isEmpty()) {
            throw Z5.h_2.c
        }
        return candidates.get(0) as v6.a_2
    }

    fun getBuffer(): ByteBuffer {
        return (target as Image.Plane).buffer
    }

    /**
     * Takes flags before packageName, the reverse of PackageManager.getPackageInfo. An unknown
     * package makes that call throw NameNotFoundException.
     */
    fun getPackageInfo(flags: Int, packageName: String): PackageInfo {
        return (target as Context).packageManager.getPackageInfo(packageName, flags)
    }

    fun getPixelStride(): Int {
        return (target as Image.Plane).pixelStride
    }

    fun getRowStride(): Int {
        return (target as Image.Plane).rowStride
    }

    override fun onSuccess(result: Any?) {
        when (type) {
            14 -> result as Void?
            else -> result as Void?
        }
    }

    /**
     * A call from this process's own uid is answered by InstantApps.isInstantApp. For other callers
     * the uid is looked up by package name; an unknown uid counts as not an instant app.
     */
    fun isCallerInstantApp(): Boolean {
        val callingUid = Binder.getCallingUid()
        val myUid = Process.myUid()
        val context = target as Context
        if (callingUid == myUid) {
            return InstantApps.isInstantApp(context)
        }
        val nameForUid = context.packageManager.getNameForUid(Binder.getCallingUid())
        if (nameForUid != null) {
            return context.packageManager.isInstantApp(nameForUid)
        }
        return false
    }

    fun notifyViewVisibilityChanged(view: View, virtualId: Int, isVisible: Boolean) {
        (target as AutofillManager).notifyViewVisibilityChanged(view, virtualId, isVisible)
    }

    /**
     * For code 14, holds the lock on the J_2's a field while it calls q on e.b and maps l through
     * s.o_2.j. When that gives 3, 5 or 6 and e is not a CancellationException, it logs the failure
     * and calls b. Any other code closes an F_2 target.
     */
    override fun r(e: Throwable) {
        when (type) {
            14 -> {
                synchronized((target as J_2).a) {
                    ((target as J_2).e.b as b0_2).q()
                    val state = s.o_2.j((target as J_2).l)
                    if ((state == 3 || state == 5 || state == 6) && e !is CancellationException) {
                        V3_2.f("CaptureSession", "Opening session with fail " + s.o_2.l((target as J_2).l), e)
                        (target as J_2).b()
                    }
                }
            }
            else -> (target as F_2).close()
        }
    }

    /**
     * Only a view with a parent is set to GONE, but a(0) runs on the target either way.
     */
    fun hideView(view: View) {
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (target as t4.h_2).a(0)
    }

    /**
     * Both branches write the interface token from service.d, a callback around the completion,
     * and the target, then send the parcel through service.c. Code 8 uses q3.c_2, writes the
     * target with y3.a_2.d and sends 6. Other codes use q3.h_2(0, completion), write with y3.a_2.c
     * and send 1. A target of the wrong type throws before service.c is called.
     */
    @Throws(RemoteException::class)
    override fun t(o: Any?, o1: Any?) {
        val type = type
        val client: m3.e_2 = o as q3.k_2
        val completion = o1 as O3.k_2
        when (type) {
            8 -> {
                val callback = q3.c_2(completion)
                val service: B3.a_2 = client.t() as q3.g_2
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(service.d)
                y3.a_2.d(parcel, callback)
                y3.a_2.d(parcel, target as q3.c_2)
                service.c(parcel, 6)
            }
            else -> {
                val callback = q3.h_2(0, completion)
                val service: B3.a_2 = client.t() as q3.g_2
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(service.d)
                y3.a_2.d(parcel, callback)
                y3.a_2.c(parcel, target as q3.a_2)
                service.c(parcel, 1)
            }
        }
    }

    // Walks a line and measures how far it takes to pass a black-white-black run.
    fun measureRun(startX: Int, startY: Int, endX: Int, endY: Int): Float {
        // Swaps the axes when the line is steeper than 45 degrees, so each loop step moves x by
        // one and y by at most one.
        val steep = Math.abs(endY - startY) > Math.abs(endX - startX)
        val fromX: Int
        val fromY: Int
        val toX: Int
        val toY: Int
        if (steep) {
            fromX = startY
            fromY = startX
            toX = endY
            toY = endX
        } else {
            fromX = startX
            fromY = startY
            toX = endX
            toY = endY
        }
        val dx = Math.abs(toX - fromX)
        val dyRaw = toY - fromY
        val dy = Math.abs(dyRaw)
        // Each x step adds dy to the error, and once the error turns positive y moves one step and
        // dx is subtracted. Example: from (0,0) to (4,1), dx is 4, dy is 1 and the error starts at
        // -2. It goes -1, 0, 1, so y steps at x 2; then it runs -3, -2, -1 until x reaches xLimit
        // 5.
        var error = -dx / 2
        var yStep = -1
        val xStep = if (fromX < toX) 1 else -1
        if (fromY < toY) {
            yStep = 1
        }
        val xLimit = toX + xStep
        var x = fromX
        var y = fromY
        var state = 0
        while (true) {
            if (x != xLimit) {
                val realX = if (steep) y else x
                val realY = if (steep) x else y
                // State 0 waits for a pixel where b is false, state 1 for one where it is true,
                // and state 2 for the next false one. The distance from the start to that last
                // pixel is returned.
                val expectBlack = state == 1
                if (expectBlack == (target as d6.b_2).b(realX, realY)) {
                    if (state == 2) {
                        val diffX = x - fromX
                        val diffY = y - fromY
                        return Math.sqrt((diffY * diffY + diffX * diffX).toDouble()).toFloat()
                    }
                    state++
                }
                error += dy
                if (error <= 0) {
                    x += xStep
                    continue
                }
                if (y != toY) {
                    y += yStep
                    error -= dx
                    x += xStep
                    continue
                }
            }
            // The walk reached xLimit, or reached toY with a positive error, without that last
            // change. With two changes seen, the point at xLimit counts as the closing one and its
            // distance is returned; otherwise the result is NaN.
            if (state != 2) {
                return Float.NaN
            }
            val diffX = xLimit - fromX
            return Math.sqrt((dyRaw * dyRaw + diffX * diffX).toDouble()).toFloat()
        }
    }

    // Measures the run in both directions from the start point, clipped to the matrix.
    fun measureRunBothWays(fromX: Int, fromY: Int, toX: Int, toY: Int): Float {
        val result = measureRun(fromX, fromY, toX, toY)
        // Mirrors the end point through the start. When the mirrored x leaves the matrix, scale
        // shrinks the vector so it ends on the edge. For example, fromX 5 toward toX 20 mirrors to
        // -10, giving scale 5 / 15 and otherToX 0.
        var otherToX = fromX - (toX - fromX)
        val matrix = target as d6.b_2
        var otherToY = 0
        val scale: Float
        if (otherToX < 0) {
            scale = fromX.toFloat() / (fromX - otherToX)
            otherToX = 0
        } else {
            var width = matrix.a
            if (otherToX >= width) {
                scale = (width - 1 - fromX).toFloat() / (otherToX - fromX)
                width--
                otherToX = width
            } else {
                scale = 1.0f
            }
        }
        val fromYFloat = fromY.toFloat()
        // y is mirrored using the x scale and then clipped the same way, with otherToY left at 0
        // when it is negative. The x end is then rescaled by scaleY so the clipped point stays on
        // the line.
        val scaledY = (fromYFloat - (toY - fromY) * scale).toInt()
        val scaleY: Float
        if (scaledY < 0) {
            scaleY = fromYFloat / (fromY - scaledY)
        } else {
            val height = matrix.b
            if (scaledY >= height) {
                scaleY = (height - 1 - fromY).toFloat() / (scaledY - fromY)
                otherToY = height - 1
            } else {
                otherToY = scaledY
                scaleY = 1.0f
            }
        }
        // Subtracts 1 because both runs start on the same pixel.
        return measureRun(fromX, fromY, ((otherToX - fromX) * scaleY + fromX).toInt(), otherToY) + result - 1.0f
    }
}
