/*
 * Reads configuration values from org.json objects, namely a transport certificate, a data-group
 * filter and dates, and writes optional values into them. Each put helper throws
 * IllegalArgumentException for an empty label before writing anything and writes nothing for a
 * null value. Date parsing first reshapes the text to fit one fixed SimpleDateFormat pattern.
 */
package app.helpers

import android.util.Base64
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.Serializable
import java.security.GeneralSecurityException
import java.security.cert.Certificate
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import nl.galtatia.mrtd.model.DGsEnum
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import passport.apdu.CryptoProvider

object JsonUtils {

/**
 * JSON and certificate errors are logged and give null, as does an absent or JSON-null field; a
 * Base64 decoding error is not caught.
 */
fun getTransportCertificate(config: JSONObject): Certificate? {
    try {
        if (!config.isNull("transport_encryption_certificate")) {
            return CryptoProvider.getCertificateFactory().generateCertificate(ByteArrayInputStream(Base64.decode(config.getString("transport_encryption_certificate"), Base64.DEFAULT)))
        }
    } catch (e: JSONException) {
        Log.i("JSONUtils", "No public key present in configuration", e)
    } catch (e: GeneralSecurityException) {
        Log.i("JSONUtils", "Could not parse public key in configuration", e)
    }
    return null
}

/**
 * A null list gives null rather than an empty array, and null elements are dropped, so the result
 * can be shorter than the list.
 */
fun toJsonArray(list: List<*>?): JSONArray? {
    if (list == null) return null
    val jsonArray = JSONArray()
    for (o in list) {
        if (o != null) jsonArray.put(o)
    }
    return jsonArray
}

@Throws(JSONException::class)
fun putArray(jsonObject: JSONObject, label: String, jsonArray: JSONArray?): JSONObject {
    if (label.isEmpty()) throw IllegalArgumentException("Label is empty")
    // A null array writes nothing, yet the object is still returned for chaining.
    if (jsonArray != null) jsonObject.put(label, jsonArray)
    return jsonObject
}

@Throws(JSONException::class)
fun putSerializable(jsonObject: JSONObject, label: String, serializable: Serializable?) {
    // Unlike the other put helpers, a null value returns before the label check, so an empty label
    // passes then; the value is stored as its toString() text.
    if (serializable == null) return
    if (label.isEmpty()) throw IllegalArgumentException("Label is empty")
    jsonObject.put(label, serializable.toString())
}

@Throws(JSONException::class)
fun putBoolean(jsonObject: JSONObject, label: String, value: Boolean?) {
    if (label.isEmpty()) throw IllegalArgumentException("Label is empty")
    if (value != null) jsonObject.put(label, value)
}

@Throws(JSONException::class)
fun putInteger(jsonObject: JSONObject, label: String, `val`: Int?) {
    if (label.isEmpty()) throw IllegalArgumentException("Label is empty")
    if (`val` != null) jsonObject.put(label, `val`.toInt())
}

@Throws(JSONException::class)
fun putLong(jsonObject: JSONObject, label: String, `val`: Long?) {
    if (label.isEmpty()) throw IllegalArgumentException("Label is empty")
    if (`val` != null) jsonObject.put(label, `val`.toLong())
}

@Throws(JSONException::class)
fun putString(jsonObject: JSONObject, label: String, value: String?) {
    if (label.isEmpty()) throw IllegalArgumentException("Label is empty")
    if (value != null) jsonObject.put(label, value)
}

@Throws(JSONException::class)
fun putJsonObjectIfNotEmpty(`object`: JSONObject, label: String, jsonObject: JSONObject?) {
    if (label.isEmpty()) throw IllegalArgumentException("Label is empty")
    if (jsonObject != null) {
        val keys: Iterator<String?> = jsonObject.keys()
        while (keys.hasNext()) {
            if (!jsonObject.isNull(keys.next())) {
                `object`.put(label, jsonObject)
                return
            }
        }
    }
}

fun isEmpty(jsonArray: JSONArray?): Boolean {
    return jsonArray == null || jsonArray.length() == 0
}

@Throws(JSONException::class)
fun putArrayIfNotEmpty(jsonObject: JSONObject, label: String, jsonArray: JSONArray?) {
    // An empty or null array returns before putArray, so the label is checked only when something
    // would be written.
    if (!isEmpty(jsonArray)) {
        putArray(jsonObject, label, jsonArray)
    }
}

@Throws(JSONException::class)
fun putJsonObject(jsonObject: JSONObject, label: String, value: JSONObject?) {
    if (label.isEmpty()) throw IllegalArgumentException("Label is empty")
    if (value != null) jsonObject.put(label, value)
}

/**
 * Reads the data groups listed in the given array field, skipping entries that are not known data groups.
 */
@Throws(JSONException::class)
fun getDgFilter(dataJSON: JSONObject, fieldName: String): HashSet<DGsEnum> {
    val jsonArray = dataJSON.getJSONArray(fieldName)
    val filter = HashSet<DGsEnum>()
    for (i in 0 until jsonArray.length()) {
        val dgName = jsonArray.getString(i)
        if (dgName == null) {
            Log.i("JSONUtils", "Ignoring DG filter entry: null")
            continue
        }
        // Matching ignores case, so "dg2" is looked up as DG2; entries without the DG prefix are
        // skipped before valueOf.
        val dgNameUpperCase = dgName.uppercase(Locale.getDefault())
        if (!dgNameUpperCase.startsWith("DG")) {
            Log.i("JSONUtils", "Ignoring DG filter entry: $dgNameUpperCase")
            continue
        }
        try {
            filter.add(DGsEnum.valueOf(dgNameUpperCase))
        } catch (e: IllegalArgumentException) {
            // Names passing the prefix test but unknown to DGsEnum are logged and skipped rather
            // than failing the whole filter.
            Log.i("JSONUtils", "Ignoring DG entry: $dgNameUpperCase", e)
        }
    }
    return filter
}

@Throws(JSONException::class)
fun getDate(dataJSON: JSONObject, fieldName: String): Date? {
    val dateString = dataJSON.optString(fieldName)
    // Absent, JSON-null or zero-length values give null; any other text must parse, or a
    // JSONException is thrown.
    return if (dataJSON.isNull(fieldName) || dateString.length == 0) {
        null
    } else getDate(dateString)
}

@Throws(JSONException::class)
private fun getDate(dateString: String): Date? {
    // Every Z becomes +0000 because the Z pattern letter parses numeric offsets, not the letter.
    var upperCaseZ = dateString.replace("Z", "+0000")

    if (!upperCaseZ.contains(".")) {
        // add zero milliseconds when the date has none, so that it matches the parse pattern
        try {
            // The date-time part without a fraction spans exactly 19 characters, so .000 goes
            // right before the offset, e.g. an hh:mm:ss+0000 ending becomes hh:mm:ss.000+0000;
            // shorter text makes substring throw, reported as JSONException.
            upperCaseZ = upperCaseZ.substring(0, 19) + ".000" + upperCaseZ.substring(19)
        } catch (e: IndexOutOfBoundsException) {
            throw JSONException("Unable to parse date $upperCaseZ")
        }
    }

    val result: Date?

    val df: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
    try {
        result = df.parse(upperCaseZ)
    } catch (e: ParseException) {
        throw JSONException("Unable to parse date $upperCaseZ")
    }
    return result
}

fun optStringOrNull(jsonObject: JSONObject, key: String): String? {
    // Absent and JSON-null keys give null; otherwise optString returns the value as text.
    return if (jsonObject.isNull(key)) null else jsonObject.optString(key)
}
}
