/*
 * An extension on Json that wraps the source in a reader with a 16384 buffer size and decodes one
 * value in object mode with the given serializer. The end of input is checked only after a
 * successful decode.
 */
package app.support

import io.buffer.BufferedSource
import json.Json
import jsonstream.DecodeMode
import jsonstream.JsonStreamConfig
import jsonstream.JsonStreamReaders
import jsonstream.StreamingJsonDecoder
import reader.Saver
import serialization.core.KSerializer

fun <T> Json.decodeJson(
    deserializer: KSerializer<T>,
    source: BufferedSource,
): T {
    val sourceReader = Saver(source)
    val jsonReader = JsonStreamReaders.create(
        this,
        sourceReader,
        JsonStreamConfig.Default.bufferSize(16384),
    )
    try {
        return StreamingJsonDecoder(
            this,
            DecodeMode.OBJ,
            jsonReader,
            deserializer.descriptor,
            null,
        ).decodeSerializableValue(deserializer)
            .also {
                jsonReader.checkEndOfInput()
            }
    } finally {
        // Sits in finally, so the reader is released whether decoding returns or throws, including
        // when the end-of-input check fails.
        jsonReader.release()
    }
}
