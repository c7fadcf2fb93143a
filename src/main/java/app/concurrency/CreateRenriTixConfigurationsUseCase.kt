/*
 * Bundles several unrelated interface implementations. The main one parses a binary finger record
 * from a stream into a FaceRecord holding FaceBlock entries. The others are a wall-clock time
 * source, a stack-trace trimmer that collapses repeated frame runs, a version comparison, an
 * instance factory and a pass-through normalizer. The parser consumes the stream strictly in
 * order: first the header, then each block's header and its image bytes.
 */
package app.concurrency

import android.content.Context
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.EmptyCreationExtras
import app.helpers.PassportReader
import arrays.ArrayNormalizer
import biometrics.FaceBlock
import biometrics.FaceRecord
import components.InstanceCreator
import modules.VersionReader
import modules.VersionSource
import records.Attributes
import records.DataRecord
import records.RecordReader
import selection.VersionComparison
import stacktrace.StackTraceSource
import strings.StringUtility
import timing.ResultListener
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream

class CreateRenriTixConfigurationsUseCase : InstanceCreator, RecordReader, StackTraceSource,
    ResultListener, ArrayNormalizer, VersionReader {

    /**
     * Throws IllegalArgumentException when the marker or version int differs from the expected
     * constant, or when a block length is out of range.
     */
    @Throws(IOException::class)
    override fun readFingerRecord(stream: InputStream, attributes: Attributes): DataRecord {
        val record = FaceRecord()
        record.attributes = attributes
        val dis =
            if (stream is DataInputStream) stream else DataInputStream(stream)
        val formatIdentifier = dis.readInt()
        if (formatIdentifier != 0x46495200) {
            throw IllegalArgumentException(
                StringUtility.appendHex(
                    formatIdentifier,
                    StringBuilder("'FIR' marker expected! Found ")
                )
            )
        }
        val versionNumber = dis.readInt()
        if (versionNumber != 0x30313000) {
            throw IllegalArgumentException(
                StringUtility.appendHex(
                    versionNumber,
                    StringBuilder("'010' version number expected! Found ")
                )
            )
        }
        val lengthBytes = ByteArray(6)
        dis.readFully(lengthBytes)
        // The length is a 6-byte big-endian unsigned value, and masking with 0xFF stops negative
        // bytes from sign-extending. For example, bytes 00 00 00 00 01 20 give 288.
        var recordLength: Long = 0
        for (i in 0..5) {
            recordLength = (recordLength shl 8) + (lengthBytes[i].toLong() and 0xFFL)
        }
        record.captureDeviceId = dis.readUnsignedShort()
        record.acquisitionLevel = dis.readUnsignedShort()
        val recordCount = dis.readUnsignedByte()
        record.scaleUnits = dis.readUnsignedByte()
        record.horizontalScanResolution = dis.readUnsignedShort()
        record.verticalScanResolution = dis.readUnsignedShort()
        record.horizontalImageResolution = dis.readUnsignedShort()
        record.verticalImageResolution = dis.readUnsignedShort()
        record.pixelDepth = dis.readUnsignedByte()
        record.compressionAlgorithm = dis.readUnsignedByte()
        dis.readUnsignedShort()
        // The header read above totals 32 bytes (4+4+6+2+2+1+1+2+2+2+2+1+1+2), so what remains is
        // block data.
        val dataLength = recordLength - 32
        var constructedDataLength: Long = 0
        // Every block takes the record header's compression algorithm. When recordCount is 0 the
        // loop is skipped, and a nonzero dataLength only triggers the warning below.
        for (blockIndex in 0 until recordCount) {
            val blockFormatLocal = record.compressionAlgorithm
            val block = FaceBlock(2, FaceRecord.imageFormatOf(blockFormatLocal))
            block.compressionAlgorithm = blockFormatLocal
            val dis1 =
                if (stream is DataInputStream) stream else DataInputStream(stream)
            block.recordLength = dis1.readInt().toLong() and 0xFFFFFFFFL
            block.fingerPosition = dis1.readUnsignedByte()
            block.viewCount = dis1.readUnsignedByte()
            block.viewNumber = dis1.readUnsignedByte()
            block.quality = dis1.readUnsignedByte()
            block.impressionType = dis1.readUnsignedByte()
            block.horizontalLineLength = dis1.readUnsignedShort()
            block.verticalLineLength = dis1.readUnsignedShort()
            dis1.readUnsignedByte()
            // A block length covers its 14-byte header (4+1+1+1+1+1+2+2+1) plus image bytes, and
            // it must fit in the remaining data. For example, with dataLength 288 and 100 bytes
            // consumed, a block may be at most 188 bytes.
            if (block.recordLength < 14 || block.recordLength > dataLength - constructedDataLength) {
                throw IllegalArgumentException(
                    "Invalid block length ${block.recordLength}, remaining data length = ${dataLength - constructedDataLength}"
                )
            }
            // Leaves the stream positioned at the next block header.
            block.readImage(stream, block.recordLength - 14)
            constructedDataLength += block.recordLength
            record.addBlock(block)
        }
        // A mismatch is only logged, and the record is still returned.
        if (dataLength != constructedDataLength) {
            val text =
                "ConstructedDataLength and dataLength differ: dataLength = $dataLength, constructedDataLength = $constructedDataLength"
            FaceRecord.LOGGER.warning(text)
        }
        return record
    }

    override fun now(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Collapses repeated frame sequences, keeping only a limited number of repetitions in a row.
     */
    override fun trimStackTrace(elements: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // Maps each frame to its latest checked index. A frame that was seen at p and reappears at
        // i suggests period i - p, which is confirmed by comparing elements[p until i] with
        // elements[i until 2i - p].
        val positionByElement = HashMap<StackTraceElement?, Int>()
        val temp = arrayOfNulls<StackTraceElement>(elements.size)
        var completeSequences = 1
        var tempIndex = 0
        var i = 0
        while (i < elements.size) {
            val element = elements[i]
            val elementIndex = i
            val previousIndex = positionByElement[element]
            var skip = false
            if (previousIndex != null) {
                var match = true
                val period = i - previousIndex
                if (period + i <= elements.size) {
                    for (j in 0 until period) {
                        if (elements[previousIndex + j] != elements[i + j]) {
                            match = false
                            break
                        }
                    }
                    if (match) {
                        skip = true
                        val previousRepetitionLength = i - previousIndex
                        // completeSequences counts occurrences of the current run, so at most 10
                        // in a row are kept. Any frame that is not skipped resets the count to 1.
                        if (completeSequences < 10) {
                            System.arraycopy(
                                elements,
                                i,
                                temp,
                                tempIndex,
                                previousRepetitionLength
                            )
                            tempIndex += previousRepetitionLength
                            completeSequences++
                        }
                        // With the loop's i++, checking resumes one period later. For example,
                        // A,B,A,B,A,B,C keeps every frame, and the input array itself is returned.
                        i += previousRepetitionLength - 1
                    }
                }
            }
            if (!skip) {
                temp[tempIndex++] = elements[i]
                completeSequences = 1
            }
            positionByElement[element] = elementIndex
            i++
        }
        return if (tempIndex < elements.size) {
            val result =
                arrayOfNulls<StackTraceElement>(tempIndex)
            System.arraycopy(temp, 0, result, 0, tempIndex)
            result
        } else {
            elements
        }
    }

    /**
     * Passes false to readVersionCode when readVersion is nonzero and true when it is 0. The
     * result is 0 when both are 0 and -1 when first >= second, otherwise 1. For example, 5 and 3
     * give -1.
     */
    override fun compareVersions(context: Context, key: String, source: VersionSource): VersionComparison {
        val comparison = VersionComparison()
        comparison.first = source.readVersion(context, key)
        var outcome = 1
        if (comparison.first != 0) {
            comparison.second = source.readVersionCode(context, key, false)
        } else {
            comparison.second = source.readVersionCode(context, key, true)
        }
        if (comparison.first == 0 && comparison.second == 0) {
            outcome = 0
        } else if (comparison.first >= comparison.second) {
            outcome = -1
        }
        comparison.result = outcome
        return comparison
    }

    override fun createInstance(reader: PassportReader): Any {
        return MlInstanceIdProvider((reader.getComponent(Context::class.java)))
    }

    /**
     * Returns the same array unchanged and ignores divisor.
     */
    override fun normalize(input: FloatArray, divisor: Float): FloatArray {
        return input
    }

    companion object {
        @JvmStatic
        fun createViewModel(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory): ViewModelProvider {
            // Uses the owner's default creation extras when it provides them, and
            // EmptyCreationExtras otherwise.
            val defaultViewModelCreationExtras =
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    EmptyCreationExtras
                }
            return ViewModelProvider(
                owner.viewModelStore, factory, defaultViewModelCreationExtras
            )
        }
    }
}
