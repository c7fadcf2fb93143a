package app.resultpage

import androidx.core.view.A_2
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import animation.Interpolator
import app.dispatch.ScanViewController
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
        val editTextPreference: Preference = preference as EditTextPreference
        // No text is passed here, so the empty-value summary is always returned
        return if (TextUtils.isEmpty(null)) editTextPreference.a.getString(2131952119) else null
    }

    override fun clear() {}

    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {}

    override fun putAll(map: Map<*, *>?) {}

    /**
     * Scales every value that is not >= 0, in place, and returns the same array. NaN is scaled too
     * but stays NaN. Example: [-2, 3] with factor 0.5 gives [-1, 3].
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
     * Interpolates only the horizontal edges between the two tabs' bounds and keeps the drawable's
     * top and bottom. A null view contributes an empty rect.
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
        fun addEdlResultSections(
            data: ArrayList<Any>,
            edlData: EDLData,
            flow: Flow
        ) {
            // For FRA data, composite digit 1 decides the correctness of the number, country and
            // code. Expiry date and last name are always marked correct.
            data.add(ResultPageSectionHeader(flow.uiResources, 2131952244))
            val correctness: Correctness
            if (edlData is EDLFraData) {
                correctness = if (edlData.isCompositeCheckDigit1Correct) Correctness.CORRECT else Correctness.WARNING
                ResultPageBuilder.addMaskedMrzLabel(data, flow, 2131952245, edlData.documentNumber, edlData.documentNumberBitmap, correctness)
                ResultPageBuilder.addMrzLabelText(data, flow, 2131952278, edlData.issuingCountry, edlData.issuingCountryBitmap, correctness)
                ResultPageBuilder.addMrzLabelText(data, flow, 2131952243, edlData.documentCode, edlData.documentCodeBitmap, correctness)
                ResultPageBuilder.addMrzLabelText(data, flow, 2131952238, edlData.dateOfExpiry, edlData.dateOfExpiryBitmap, Correctness.CORRECT)
                data.add(ResultPageSectionHeader(flow.uiResources, 2131952352))
                ResultPageBuilder.addMrzLabelText(data, flow, 2131952282, edlData.lastName, edlData.lastNameBitmap, Correctness.CORRECT)
            } else {
                correctness = if (edlData.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.WARNING
                ResultPageBuilder.addMrzLabelText(data, flow, 2131952243, edlData.documentCode, edlData.documentCodeBitmap, correctness)
            }
            // The MRZ lines use the general composite check for both kinds of data, and a failed
            // check shows ERROR rather than WARNING.
            ResultPageBuilder.addMrzLinesIfAllowed(data, flow, edlData, if (edlData.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR)
        }

        @JvmStatic
        fun matchesExactlyOneAffix(value: String, affix: String): Boolean {
            return value.startsWith(affix) && !value.endsWith(affix) || !value.startsWith(affix) && value.endsWith(
                affix
            )
        }

        @JvmStatic
        fun isValidDate(input: String, dateFormat: DateFormat, x: String, expectCompleteDate: Boolean): Boolean {
            // Input longer than six characters always fails. Shorter input is allowed only when
            // expectCompleteDate is false.
            if ((expectCompleteDate && input.length != 6) || input.length > 6) {
                return false
            }
            if (!Regex("^[0-9" + x + "]*$").matches(input)) {
                return false
            }
            // "2403" splits into "24" and "03". An odd length leaves a one-character last pair.
            val chunkedPairs = ArrayList(input.chunked(2))
            // A missing part passes. A part with x at only one end, like "2x", fails, and one with
            // x at both ends, like "xx", passes unchecked. A number is kept only for two-character
            // parts.
            val firstPair: ScanViewController = getDatePart(
                chunkedPairs,
                dateFormat,
                'Y'
            ).let { part ->
                return@let if (part == null) ScanViewController(true, null)
                else if (matchesExactlyOneAffix(
                        part,
                        x
                    )
                ) ScanViewController(false, null)
                else if (part.startsWith(x)) ScanViewController(true, null)
                else ScanViewController(true, if (part.length == 2) part.toInt() else null)
            }
            val secondPair: ScanViewController = getDatePart(
                chunkedPairs,
                dateFormat,
                'M'
            ).let { part ->
                return@let if (part == null) ScanViewController(true, null)
                else if (matchesExactlyOneAffix(
                        part,
                        x
                    )
                ) ScanViewController(false, null)
                else if (part.startsWith(x)) ScanViewController(true, null)
                else if (part[0].digitToInt() > 1) ScanViewController(false, null)
                else if (part.toInt() > 12) ScanViewController(false, null)
                else ScanViewController(true, if (part.length == 2) part.toInt() else null)
            }
            val thirdPair: ScanViewController = getDatePart(
                chunkedPairs,
                dateFormat,
                'D'
            ).let { part ->
                if (part == null) return@let ScanViewController(true, null)
                else if (matchesExactlyOneAffix(
                        part,
                        x
                    )
                ) return@let ScanViewController(false, null)
                else if (part.startsWith(x)) return@let ScanViewController(true, null)
                val newThirdPair: Boolean
                val month = secondPair.holder as Int?

                newThirdPair = if (part.length != 1) {
                    // February allows 29 days unless a known year is not divisible by 4, so year
                    // 23 gives 28. An unknown month allows 31.
                    val daysInMonth: Int = when (month) {
                        2 -> {
                            val year = firstPair.holder as Int?
                            if (year != null && year % 4 != 0) {
                                28
                            } else {
                                29
                            }
                        }
                        4, 6, 9, 11 -> {
                            30
                        }
                        else -> {
                            31
                        }
                    }
                    ScanViewController(part.toInt() <= daysInMonth, part.toInt())
                } else {
                    // A single day digit is a prefix: at most 2 in February, otherwise at most 3,
                    // so "3" passes for 30 or 31.
                    val days: Int = when (month) {
                        2 -> {
                            2
                        }
                        else -> {
                            3
                        }
                    }
                    ScanViewController(part.toInt() <= days, null)
                }

                newThirdPair
            }
            return firstPair.landscape && secondPair.landscape && thirdPair.landscape
        }

        @JvmStatic
        fun getDatePart(list: ArrayList<String>, dateFormat: DateFormat, char: Char): String? {
            // The pair index is the letter's position in the format name divided by 2, so in a
            // name like YYMMDD 'M' is pair 1. A letter the name lacks gives -1 / 2 = 0, the first
            // pair. An index past the end gives null, which callers treat as passing.
            val position = dateFormat.name.indexOf(char) / 2
            return if (position < list.size) list[position] else null
        }

        @JvmStatic
        fun getViewBounds(layout: TabLayout, view: View?): RectF {
            return if (view == null) {
                RectF()
            } else if (layout.F || view !is ViewHandler) {
                RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
            } else {
                val width = view.contentWidth
                val height = view.contentHeight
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
            // The match ignores case, so "A.CLASS" counts as a class file.
            return !file.name.endsWith(
                ".class",
                true
            )
        }

        @JvmStatic
        fun valueOfOrNotAvailable(value: String?): AvailableValue {
            // Matches the constant name exactly, with case. A null or unknown string gives
            // NOT_AVAILABLE.
            return AvailableValue.values().find { it.name == value }
                ?: AvailableValue.NOT_AVAILABLE
        }
    }
}
