/*
 * Provides small interface implementations: a monotonic clock, a stack-trace cap, a version
 * comparison, a temperature softmax and a record writer that delegates to FaceInfo. The remaining
 * callbacks do nothing or return fixed values.
 */
package app.concurrency

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.events.TimeProvider
import app.helpers.DateFormatter
import arrays.ArrayNormalizer
import biometrics.FaceInfo
import modules.VersionReader
import modules.VersionSource
import records.DataRecord
import records.RecordWriter
import selection.VersionComparison
import stacktrace.StackTraceSource
import tags.TagProvider
import tasks.AppVersionProvider
import tasks.PreferenceManager
import tasks.SettingsResult
import timing.ResultListener
import tlv.TlvWriter
import java.io.IOException
import kotlin.math.exp

class OptionalModuleUtils : AppVersionProvider, PreferenceManager, TimeProvider, RecordWriter,
    StackTraceSource, TagProvider, ResultListener, ArrayNormalizer, VersionReader {
    override fun onFailure(e: Exception) {
        Log.e("OptionalModuleUtils", "Failed to check feature availability", e)
    }

    override fun reset() {}

    @Throws(IOException::class)
    override fun writeTo(record: DataRecord, writer: TlvWriter) {
        (record as FaceInfo).encode(writer)
    }

    override fun getTag(): String? {
        return null
    }

    override fun now(): Long {
        // Time since boot, which is unaffected by wall-clock changes.
        return SystemClock.elapsedRealtime()
    }

    /**
     * Keeps only the first and last 512 frames of traces longer than 1024 frames.
     */
    override fun trimStackTrace(elements: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // For example, 2000 frames keep indices 0–511 and 1488–1999.
        if (elements.size <= 1024) {
            return elements
        } else {
            val elements1 = arrayOfNulls<StackTraceElement>(1024)
            System.arraycopy(elements, 0, elements1, 0, 512)
            System.arraycopy(elements, elements.size - 512, elements1, 512, 512)
            return elements1
        }
    }

    override fun compareVersions(context: Context, key: String, source: VersionSource): VersionComparison {
        val comparison = VersionComparison()
        comparison.first = source.readVersion(context, key)
        var outcome = 1
        // Unlike the other implementation, the flag is always true.
        val versionCode = source.readVersionCode(context, key, true)
        comparison.second = versionCode
        if (comparison.first == 0 && versionCode == 0) {
            outcome = 0
        } else if (comparison.first >= versionCode) {
            outcome = -1
        }
        comparison.result = outcome
        return comparison
    }

    override fun onTimestamp(timestamp: Long, label: String) {}

    /**
     * Softmax of the inputs divided by the temperature, computed in place.
     */
    override fun normalize(input: FloatArray, temperature: Float): FloatArray {
        // Divides by the temperature first, then normalizes the exponentials so the outputs sum to
        // about 1. For example, [1, 1] becomes [0.5, 0.5].
        for (i in input.indices) {
            input[i] = input[i] / temperature
        }

        var sum = 0.0
        for (value in input) {
            sum += exp(value.toDouble())
        }

        for (i in input.indices) {
            input[i] = (exp(input[i].toDouble()) / sum).toFloat()
        }

        return input
    }

    override fun isAvailable(input: Any?): SettingsResult {
        // Reports true whatever the input.
        return DateFormatter.resultOf(true)
    }
}
