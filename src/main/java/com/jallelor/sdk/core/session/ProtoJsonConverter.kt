/*
 * Converts between protobuf Struct, Value and ListValue trees and org.json objects and arrays, and
 * builds JSON from a frame record, a rectangle or context data read through ContextReader, plus
 * AckMessage instances. JSON to protobuf goes through parseStruct and jsonArrayToValue, which
 * recurse into nested objects and arrays. Protobuf to JSON goes through structToJson and
 * listToJsonArray, which recurse the same way. Every number becomes a double in both directions.
 * dispatch gives one entry point that picks a converter from three integers and a packed argument
 * array.
 */
package com.jallelor.sdk.core.session

import android.content.Context
import android.graphics.RectF
import com.google.protobuf.ListValue
import com.google.protobuf.NullValue
import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.core.analysis.FrameRecord
import com.jallelor.sdk.core.buffer.ContextReader
import com.jallelor.sdk.core.liveness.Config
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage
import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts between protobuf `Struct`/`Value` messages and `org.json` types.
 */
object ProtoJsonConverter {

    /**
     * Routes a packed call to one of the converters; the route is derived from [selector] and [offset].
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, selector: Int, offset: Int, salt: Int): Any? {
        // The route is a weighted sum of bitwise terms of the three ints. Example: selector 1,
        // offset 0 and salt 0 give terms 235, -470, 0 and 236, which sum to route 1, so
        // sessionToJson runs.
        val notSelector = selector.inv()
        val route = ((selector or offset.inv()).inv() or (offset or notSelector or salt).inv()) * 235 +
            (((notSelector or salt).inv() or offset) * -470 +
                (((salt.inv() or notSelector).inv() or offset) * -235 + (offset * 471 + selector * 236)))
        // Each branch casts args to the types its converter needs, so a wrong argument count or
        // type throws at the cast. Any route outside 1 to 12 falls to the JSONArray converter.
        return when (route) {
            1 -> sessionToJson(args[0] as FrameRecord)
            2 -> rectToJsonArray(args[0] as RectF)
            3 -> listToJsonArray(args[0] as ListValue)
            4 -> contextToJson(args[0] as Context, args[1] as String, args[2] as Config)
            5 -> stringToValue(args[0] as String)
            6 -> numberToValue(args[0] as Number)
            7 -> booleanToValue(args[0] as Boolean)
            8 -> createAckMessage((args[0] as Number).toLong(), (args[1] as Number).toInt())
            9 -> parseStruct(args[0] as String)
            10 -> nullValue()
            11 -> jsonObjectToValue(args[0] as JSONObject)
            12 -> structToJson(args[0] as Struct)
            else -> (args[0] as ProtoJsonConverter).jsonArrayToValue(args[1] as JSONArray)
        }
    }

    /**
     * The !! turns a null map from ContextReader into a NullPointerException instead of an empty
     * object.
     */
    @JvmStatic
    fun contextToJson(context: Context, token: String, config: Config): JSONObject =
        JSONObject(ContextReader.readMap(context, token, config)!!)

    @JvmStatic
    fun structToJson(struct: Struct): JSONObject {
        val json = JSONObject()
        val fieldsMap = struct.fieldsMap
        // Nested structs and lists recurse. Both NULL_VALUE and KIND_NOT_SET become
        // JSONObject.NULL, so an unset Value cannot be told apart from an explicit null
        // afterwards.
        for ((key, value) in fieldsMap) {
            when (value.kindCase) {
                Value.KindCase.STRUCT_VALUE -> json.put(key, structToJson(value.structValue))
                Value.KindCase.BOOL_VALUE -> json.put(key, value.boolValue)
                // numberValue is a double, so an integer sent as 5 comes back as 5.0.
                Value.KindCase.NUMBER_VALUE -> json.put(key, value.numberValue)
                Value.KindCase.STRING_VALUE -> json.put(key, value.stringValue)
                Value.KindCase.NULL_VALUE -> json.put(key, JSONObject.NULL)
                Value.KindCase.LIST_VALUE -> json.put(key, listToJsonArray(value.listValue))
                Value.KindCase.KIND_NOT_SET -> json.put(key, JSONObject.NULL)
                else -> { /* other kinds are skipped */ }
            }
        }
        return json
    }

    @JvmStatic
    fun sessionToJson(frame: FrameRecord): JSONObject {
        val json = JSONObject()
        // The object starts empty and is returned after this call, so its keys are only those that
        // DetectionJsonWriter.dispatch writes into it.
        DetectionJsonWriter.dispatch(
            arrayOf<Any?>(json, frame), -1190148258, 1190148259, System.currentTimeMillis().toInt()
        )
        return json
    }

    @JvmStatic
    fun parseStruct(json: String): Struct {
        val struct = Struct.newBuilder()
        // Malformed input makes JSONObject throw JSONException before any field is built.
        val jsonObject = JSONObject(json)
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key: String = keys.next()
            when (val value = jsonObject.get(key)) {
                is Number -> struct.putFields(key, numberToValue(value))
                is Boolean -> struct.putFields(key, booleanToValue(value))
                is String -> struct.putFields(key, stringToValue(value))
                is JSONObject -> struct.putFields(key, jsonObjectToValue(value))
                is JSONArray -> struct.putFields(key, jsonArrayToValue(value))
                // This matches by equality against the JSONObject.NULL sentinel, which is how
                // org.json represents a JSON null.
                JSONObject.NULL -> struct.putFields(key, nullValue())
                else -> { /* ignore types we cannot represent in protobuf */ }
            }
        }
        return struct.build()
    }

    @JvmStatic
    fun rectToJsonArray(f: RectF): JSONArray {
        // The array holds left, top, width and height, not right and bottom: RectF(10, 20, 50, 80)
        // gives [10.0, 20.0, 40.0, 60.0].
        val array = JSONArray()
        array.put(f.left.toDouble())
        array.put(f.top.toDouble())
        array.put(f.width().toDouble())
        array.put(f.height().toDouble())
        return array
    }

    private fun numberToValue(number: Number): Value =
        Value.newBuilder().setNumberValue(number.toDouble()).build()

    private fun booleanToValue(bool: Boolean): Value =
        Value.newBuilder().setBoolValue(bool).build()

    private fun stringToValue(string: String): Value =
        Value.newBuilder().setStringValue(string).build()

    private fun nullValue(): Value =
        Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build()

    @JvmStatic
    fun createAckMessage(received: Long, sequenceNumber: Int): AckMessage =
        buildAckMessage(received, sequenceNumber)

    /**
     * Builds an ack carrying the sequence number and, as its payload, the struct
     * `{received: received}` wrapped in a Value.
     */
    private fun buildAckMessage(received: Long, sequenceNumber: Int): AckMessage {
        // The received value is converted to a double, so precision is lost above 2^53.
        val struct = Struct.newBuilder()
            .putFields("received", numberToValue(received.toDouble()))
            .build()

        val messageValue = Value.newBuilder()
            .setStructValue(struct)
            .build()

        val messageBuilder = AckMessage.newBuilder()
        // The builder returned by this call is the input to the next one, so the sequence step
        // must run before the payload step.
        val withSequence = AckMessage.AckMessageBuilder.dispatch(
            arrayOf<Any?>(messageBuilder, sequenceNumber), -1281949135, 1281949135, sequenceNumber
        ) as AckMessage.AckMessageBuilder
        val withMessage = AckMessage.AckMessageBuilder.dispatch(
            arrayOf<Any?>(withSequence, messageValue), -2006254687, 2006254688, System.identityHashCode(withSequence)
        ) as AckMessage.AckMessageBuilder
        return withMessage.build()
    }

    /**
     * The nested object is serialized to text and parsed again by parseStruct, so each nesting
     * level costs a full reparse.
     */
    private fun jsonObjectToValue(obj: JSONObject): Value =
        Value.newBuilder().setStructValue(parseStruct(obj.toString())).build()

    private fun jsonArrayToValue(array: JSONArray): Value {
        val listBuilder = ListValue.newBuilder()
        val values: MutableList<Value> = ArrayList()
        // Items of an unhandled type are dropped rather than mapped to null, so later items shift
        // to lower indices. An empty array yields an empty ListValue.
        for (i in 0 until array.length()) {
            when (val item = array.get(i)) {
                is Number -> values.add(numberToValue(item))
                is Boolean -> values.add(booleanToValue(item))
                is String -> values.add(stringToValue(item))
                is JSONObject -> values.add(jsonObjectToValue(item))
                is JSONArray -> values.add(jsonArrayToValue(item))
                JSONObject.NULL -> values.add(nullValue())
                else -> { /* ignore types we cannot represent in protobuf */ }
            }
        }
        listBuilder.addAllValues(values)
        return Value.newBuilder().setListValue(listBuilder).build()
    }

    private fun listToJsonArray(list: ListValue): JSONArray {
        val array = JSONArray()
        // This mirrors the structToJson mapping, with KIND_NOT_SET also written as JSON null, so
        // list order is kept for every handled kind.
        for (value in list.valuesList) {
            when (value.kindCase) {
                Value.KindCase.STRUCT_VALUE -> array.put(structToJson(value.structValue))
                Value.KindCase.BOOL_VALUE -> array.put(value.boolValue)
                Value.KindCase.NUMBER_VALUE -> array.put(value.numberValue)
                Value.KindCase.STRING_VALUE -> array.put(value.stringValue)
                Value.KindCase.NULL_VALUE -> array.put(JSONObject.NULL)
                Value.KindCase.LIST_VALUE -> array.put(listToJsonArray(value.listValue))
                Value.KindCase.KIND_NOT_SET -> array.put(JSONObject.NULL)
                else -> { /* other kinds are skipped */ }
            }
        }
        return array
    }
}
