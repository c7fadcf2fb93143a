/*
 * Gathers many unrelated interface implementations in one class; most bodies are empty or return
 * null. The working parts write a record through a DefaultRecordSink, build an EditTextPreference
 * summary, scale negative floats, place a tab indicator between two tab views, and look up
 * AvailableValue by name. The companion holds a nullable static instance and the stateless
 * helpers.
 */
package app.resultpage

import androidx.core.view.A_2
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import animation.Interpolator
import app.readid.helpers.ResultPageBuilder
import com.google.android.material.tabs.TabLayout
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.mrz.utils.Correctness
import java.io.IOException
import java.util.logging.Level
import layoutevents.LayoutListener
import maps.MutableMapStore
import nfc.NfcViewState
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import passport.reader.ErrorLogger
import paths.OkioPath
import records.RecordSink
import records.RecordWriter
import scrolling.ScrollListener
import settings.SummaryProvider
import sinks.DefaultRecordSink
import tabview.ViewHandler
import tlv.TlvWriter
import viewutils.DisplayUtils
import zipfs.ClassLoaderFileSystem

open class ResultPageHelper : ErrorLogger, RecordWriter, A_2, SummaryProvider, MutableMapStore, NfcViewState,
    LayoutListener, ScrollListener {

    override fun onLayoutChanged(left: Int, top: Int, changed: Boolean, right: Int) {}

    @Throws(IOException::class)
    override fun write(sink: RecordSink, writer: TlvWriter) {
        (sink as DefaultRecordSink).write(writer)
    }

    override fun provideSummary(preference: Preference): CharSequence? {
        // Any other Preference type throws ClassCastException.
        val editTextPreference: EditTextPreference = preference as EditTextPreference
        // The empty-value summary is returned when no text is set, otherwise the text itself
        return if (TextUtils.isEmpty(editTextPreference.text)) editTextPreference.a.getString(2131952119) else editTextPreference.text
    }

    override fun clear() {}

    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {}

    override fun putAll(map: Map<*, *>?) {}

    /**
     * Changes the array in place and returns the same array. The test !(value >= 0f) also catches
     * NaN, which stays NaN, while -0f is left alone; for example [-2, 3] with factor 0.5 becomes
     * [-1, 3].
     */
    override fun scaleNegativeValues(input: FloatArray, factor: Float): FloatArray {
        for (i in input.indices) {
            var value = input[i]
            if (!(value >= 0f)) {
                value *= factor
            }
            input[i] = value
        }
        return input
    }

    override fun getAll(): Map<*, *>? {
        return null
    }

    override fun log(level: Level?, e: Throwable?) {}

    /**
     * Only the horizontal edges move: each is interpolated by fraction between the two views'
     * bounds through Interpolator.lerp, while top and bottom keep the drawable's current values. A
     * null view counts as an all-zero rectangle.
     */
    open fun setIndicatorBounds(layout: TabLayout, left: View?, right: View?, fraction: Float, drawable: Drawable) {
        val startBounds: RectF = getViewBounds(layout, left)
        val endBounds: RectF = getViewBounds(layout, right)
        drawable.setBounds(
            Interpolator.lerp(
                startBounds.left.toInt(),
                fraction,
                endBounds.left.toInt()
            ),
            drawable.bounds.top,
            Interpolator.lerp(
                startBounds.right.toInt(),
                fraction,
                endBounds.right.toInt()
            ),
            drawable.bounds.bottom
        )
    }

    companion object {

        @JvmField
        var instance: ResultPageHelper? = null

        @JvmStatic
        fun getViewBounds(layout: TabLayout, view: View?): RectF {
            return if (view == null) {
                RectF()
            } else if (layout.F || view !is ViewHandler) {
                RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
            } else {
                val width = view.contentWidth
                val height = view.contentHeight
                // The content width has a floor of 24dp, and the box is centred on the view's
                // middle. With left 100, right 200, top 0, bottom 48, width 30, height 20 and a
                // 48px floor, the result is (126, 14, 174, 34). Integer division drops odd pixels.
                val minWidthInPx = DisplayUtils.dpToPx(view.context, 24).toInt()
                val contentWidth = if (width < minWidthInPx) minWidthInPx else width
                val contentLeft = (view.right + view.left) / 2
                val contentTop = (view.bottom + view.top) / 2
                RectF(
                    (contentLeft - (contentWidth / 2)).toFloat(),
                    (contentTop - (height / 2)).toFloat(),
                    (contentLeft + (contentWidth / 2)).toFloat(),
                    (contentTop + (height / 2)).toFloat()
                )
            }
        }

        @JvmStatic
        fun isNotClassFile(file: OkioPath): Boolean {
            val root = ClassLoaderFileSystem.ROOT
            // ignoreCase is true, so ".CLASS" also counts as a class file; anything else returns
            // true.
            return !file.name.endsWith(
                ".class",
                true
            )
        }

        @JvmStatic
        fun valueOfOrNotAvailable(value: String?): AvailableValue {
            // The match is exact and case-sensitive on the enum name; null or an unknown name
            // gives NOT_AVAILABLE.
            return AvailableValue.values().find { it.name == value }
                ?: AvailableValue.NOT_AVAILABLE
        }
    }
}
