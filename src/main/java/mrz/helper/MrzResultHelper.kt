/*
 * Gathers unrelated implementations of several interfaces in one class that has no instance
 * fields. The largest, parseStream, reads a big-endian binary record: a fixed 45-byte header, then
 * a counted list of groups, each with a counted list of records. It cross-checks the summed group
 * sizes against the length stated in the header. The other overrides build a time-limited settings
 * object, choose a preference summary, delegate resource lookups, create a processor from reader
 * options, normalise scores with a temperature softmax and log a skipped analytics event. The
 * companion holds static helpers for creating settings and looking up enums by code or name.
 */
package mrz.helper

import settings.AppSettings
import settings.CodePointQueries
import settings.MaxTracker
import settings.TrackingFlags
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.concurrency.CreateRenriTixConfigurationsUseCase
import app.concurrency.SdkOptions
import app.helpers.PassportReader
import app.navigation.args.CommonUtils
import app.readid.helpers.ResultPageBuilder
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.mrz.utils.Correctness
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.exp
import nl.galtatia.ocr.engine.mrz.icao.MRVAData
import nl.galtatia.ocr.engine.mrz.icao.MRVBData
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD2Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import nl.galtatia.ocr.engine.mrz.icao.TDData
import org.json.JSONObject
import processing.SdkProcessor

class MrzResultHelper : AccessControlTypeMap, events.EventLogger, CodePointQueries, biometric.ParserProvider,
    prefs.SummaryProvider, sources.ResourceSource, lookup.ResourceResolver, results.ResultSummarizer {

    /**
     * Ignores the JSON argument and delegates to createTimedConfig, so each call yields settings
     * with a fresh expiry time.
     */
    override fun buildConfig(useCase: CreateRenriTixConfigurationsUseCase, jsonObject: JSONObject): AppSettings =
        createTimedConfig(useCase)

    @Throws(IOException::class)
    override fun parseStream(stream: InputStream, attributes: biometric.Attributes): biometric.ParsedDocument {
        val dataHeader = iris.DataHeader().apply {
            this.attributes = attributes
        }

        // Reuses the stream when it is already a DataInputStream and wraps it otherwise.
        // DataInputStream adds no buffering, so the later wrappers and the raw stream all read
        // from the same place.
        val inputStream: DataInputStream = if (stream is DataInputStream) {
            stream
        } else {
            DataInputStream(stream)
        }

        val IIRMarker = inputStream.readInt()
        // The first two ints must equal fixed constants. A mismatch throws
        // IllegalArgumentException with the value found appended in hex.
        if (IIRMarker != 1229541888) {
            throw IllegalArgumentException(
                CommonUtils.appendHex(IIRMarker, StringBuilder("'IIR' marker expected! Found "))
            )
        }

        val versionNumber = inputStream.readInt()
        if (versionNumber != 808529920) {
            throw IllegalArgumentException(
                CommonUtils.appendHex(versionNumber, StringBuilder("'010' version number expected! Found "))
            )
        }

        dataHeader.totalLength = inputStream.readInt()
        // The header is 45 bytes: 4+4+4 for marker, version and total length; 2+1+2 for size,
        // template count and header length; 2 for the bit field; 4x2 for the four shorts; 1+1 for
        // two bytes; and 16 for the hash. Subtracting 45 leaves the length of the group data.
        var dataLength = dataHeader.totalLength - 45L

        dataHeader.sizeField = inputStream.readUnsignedShort()
        val numberOfTemplates = inputStream.readUnsignedByte()

        val headerLength = inputStream.readUnsignedShort()
        if (headerLength != 45) {
            throw IllegalArgumentException("Expected header length 45, found $headerLength")
        }

        // Unpacks bits 0-1, 2-3, 4-6, 7, 8 and 9 of the field. Example: 773 (0x305) gives
        // bitsA2_A1 = 1, bits5_4 = 1, bits7_6_5 = 0, bit8 = 0, finalRecord = 1 and qrFlag = 1.
        val griField = inputStream.readUnsignedShort()
        dataHeader.bitsA2_A1 = griField and 3
        dataHeader.bits5_4 = (griField and 12) shr 2
        dataHeader.bits7_6_5 = (griField and 112) shr 4
        dataHeader.bit8 = (griField and 128) shr 7
        dataHeader.finalRecord = (griField and 256) shr 8
        dataHeader.qrFlag = (griField and 512) shr 9

        dataHeader.offset = inputStream.readUnsignedShort()
        dataHeader.groupNumberBase = inputStream.readUnsignedShort()
        dataHeader.reserved = inputStream.readUnsignedShort()
        dataHeader.reserved2 = inputStream.readUnsignedShort()
        dataHeader.ubyteA = inputStream.readUnsignedByte()
        dataHeader.ubyteB = inputStream.readUnsignedByte()

        val hash = ByteArray(16)
        dataHeader.hash = hash
        // readFully throws EOFException if fewer than 16 bytes remain.
        inputStream.readFully(hash)

        var constructedDataLength = 0L

        for (i in 0 until numberOfTemplates) {
            val group = iris.DataGroup()
            // Every group takes the same number, groupNumberBase, from the header.
            group.number = dataHeader.groupNumberBase

            val groupInputStream: DataInputStream = if (stream is DataInputStream) {
                stream
            } else {
                DataInputStream(stream)
            }

            // The group header is one version byte plus a two-byte record count, the 3 bytes
            // counted below.
            group.version = groupInputStream.readUnsignedByte()

            val numberOfRecords = groupInputStream.readUnsignedShort()

            for (j in 0 until numberOfRecords) {
                val record = iris.DataRecord(3, null)
                record.groupNumber = group.number
                record.tag = iris.DataRecord.tagFor(record.groupNumber)

                val recordInputStream = if (stream is DataInputStream) {
                    stream
                } else {
                    DataInputStream(stream)
                }

                // The record header is 2+1+2+2 bytes of fields plus a 4-byte value length, the 11
                // bytes counted below.
                record.length = recordInputStream.readUnsignedShort()
                record.type = recordInputStream.readUnsignedByte()
                record.extra = recordInputStream.readShort()
                record.size = recordInputStream.readUnsignedShort()

                // Masking reads the length as unsigned, so a set high bit gives a large positive
                // value rather than a negative one. The check below then rejects any value longer
                // than the whole data length.
                val valueLength = recordInputStream.readInt().toLong() and 0xffffffffL
                if (valueLength > dataLength) {
                    throw IllegalArgumentException(
                        "Record value length $valueLength exceeds data length $dataLength"
                    )
                }
                // Reads the value from the original stream, which stays in step with the wrapper
                // as described above.
                record.readValue(stream, valueLength)

                record.valueLength()
                group.add(record)
            }

            // Each group has a 3-byte header, each record 11 bytes plus its value
            var groupLength = 3L
            // Example: a group with values of 10 and 20 bytes counts 3 + (10 + 11) + (20 + 11) =
            // 55.
            for (record in group.records) {
                groupLength += record.valueLength() + 11L
            }

            constructedDataLength += groupLength
            dataHeader.addGroup(group)
        }

        // A mismatch only logs a warning; the parsed header is still returned.
        if (dataLength != constructedDataLength) {
            val logger = iris.DataHeader.logger
            val message = "ConstructedDataLength and dataLength differ: dataLength = $dataLength, constructedDataLength = $constructedDataLength"
            logger.warning(message)
        }

        return dataHeader
    }


    override fun getSummary(preference: Preference): CharSequence? {
        val listPreference = preference as ListPreference
        val hasValue = !TextUtils.isEmpty(listPreference.entry)
        // Returns a fixed string resource when no entry is selected, and null once an entry
        // exists. The cast fails for any preference that is not a ListPreference.
        return if (!hasValue) listPreference.a.getString(2131952119) else null
    }

    /**
     * Both resource lookups delegate to ResourceLookup and add no logic of their own.
     */
    override fun getResourceIdWithFlag(context: Context?, resourceName: String?, flag: Boolean): Int {
        return lookup.ResourceLookup.resolveWithFlag(context, resourceName, flag)
    }

    override fun getResourceIdByName(context: Context?, resourceName: String?): Int {
        return lookup.ResourceLookup.resolve(context, resourceName)
    }

    override fun createProcessor(reader: PassportReader?): Any {
        // Takes SdkOptions from the reader's components and wraps them in a new SdkProcessor on
        // every call.
        val sdkOptions = reader?.getComponent(SdkOptions::class.java) as SdkOptions
        return SdkProcessor(sdkOptions)
    }

    override fun softmax(values: FloatArray, temperature: Float): FloatArray {
        // Overwrites and returns the input array, so [0, 0] becomes [0.5, 0.5]. Inputs are not
        // shifted by their maximum, so scaled values above about 709 overflow exp to infinity.
        val expSum = values.sumOf { value -> exp(value.toDouble() / temperature) }
        // The sum is finished in its own pass before any element is overwritten; folding it into
        // this loop would mix normalised outputs into the denominator. Example: [2, 0] with
        // temperature 2 gives exp(1) = 2.718 and exp(0) = 1, a sum of 3.718 and a result of about
        // [0.731, 0.269].
        for (i in values.indices) {
            val expValue = exp(values[i].toDouble() / temperature)
            values[i] = (expValue / expSum).toFloat()
        }
        return values
    }

    override fun logCrashlyticsSkip(params: Bundle) {
        // The params bundle is not read. A debug line is written only when the tag is loggable at
        // DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    companion object {

        /**
         * Shared nullable holder, exposed to Java as a static field, which starts as null.
         */
        @JvmField
        var instance: MrzResultHelper? = null

        /**
         * Ignores its argument. The expiry is the current time plus 3,600,000 ms, one hour ahead;
         * the tracker, the flags and the numeric settings are fixed values.
         */
        @JvmStatic
        fun createTimedConfig(source: CreateRenriTixConfigurationsUseCase): AppSettings {
            val trackingFlags = TrackingFlags(true, false, false)
            val trackingConfig = MaxTracker(8)
            val futureTime = System.currentTimeMillis() + 3600000
            return AppSettings(futureTime, trackingConfig, trackingFlags, 10.0, 1.2, 60)
        }

        /**
         * Searches the enum entries in order for a matching code; an unknown code throws
         * IllegalStateException naming the value.
         */
        @JvmStatic
        fun findQuantizationType(value: Int): quantization.QuantizationType {
            return quantization.QuantizationType.entries.find { it.code == value }
                ?: throw IllegalStateException("Invalid quantization type: $value")
        }

        /**
         * Matches the name case-sensitively and falls back to UNKNOWN_ERROR instead of throwing as
         * valueOf would.
         */
        @JvmStatic
        fun findEnumByName(name: String): errors.ErrorCode {
            return errors.ErrorCode.entries.find { it.name == name } ?: errors.ErrorCode.UNKNOWN_ERROR
        }
    }
}
