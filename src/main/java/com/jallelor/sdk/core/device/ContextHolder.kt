/*
 * Every getter reads one fixed key from the jallelor_settings preferences file, and only
 * clearCache and saveKeys write to it. The typed helpers check contains before reading, because
 * the plain preferences getters would otherwise return their 0 or false default for a missing key.
 * Doubles are kept as their raw bits in a long, and the double array as one comma-separated
 * string.
 */
package com.jallelor.sdk.core.device

import android.content.Context
import android.content.SharedPreferences
import com.jallelor.sdk.core.state.SettingsStore

/**
 * The SDK's locally configured settings, kept in the app's private preferences. A setting never
 * stored reads as null (false for the isEnabled flags), so callers fall back to their own values.
 */
internal class ContextHolder(context: Context) : SettingsStore {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("jallelor_settings", Context.MODE_PRIVATE)

    /**
     * Reinterprets the stored long bit for bit, since SharedPreferences has no double type, so
     * whatever writes these keys must store the double's long bits.
     */
    private fun double(key: String): Double? =
        if (prefs.contains(key)) java.lang.Double.longBitsToDouble(prefs.getLong(key, 0L)) else null
    private fun int(key: String): Int? = if (prefs.contains(key)) prefs.getInt(key, 0) else null
    private fun bool(key: String): Boolean? = if (prefs.contains(key)) prefs.getBoolean(key, false) else null
    /**
     * getString already returns the null default for a missing key, so no contains check is
     * needed.
     */
    private fun string(key: String): String? = prefs.getString(key, null)

    /**
     * Clears every key in the file, the saved key set included; apply updates the in-memory copy
     * at once and writes to disk in the background.
     */
    override fun clearCache() = prefs.edit().clear().apply()
    override fun getDoubleArray(): DoubleArray? =
        string("doubleArray")?.split(',')?.filter { it.isNotBlank() }?.map { it.trim().toDouble() }?.toDoubleArray()
    override fun getDoubleMax() = double("doubleMax")
    override fun getDoubleMin() = double("doubleMin")
    override fun getDoubleRatio() = double("doubleRatio")
    override fun getDoubleScale() = double("doubleScale")
    override fun getDoubleThreshold() = double("doubleThreshold")
    override fun getDoubleBias() = double("doubleBias")
    override fun getDoubleDecay() = double("doubleDecay")
    override fun getDoubleGain() = double("doubleGain")
    override fun getDoubleOffset() = double("doubleOffset")
    override fun getDoubleWeight() = double("doubleWeight")
    override fun getBooleanFlagS() = bool("booleanFlagS")
    override fun getBooleanY() = bool("booleanY")
    override fun getBooleanS() = bool("booleanS")
    override fun getBooleanU() = bool("booleanU")
    override fun getIntegerL() = int("integerL")
    override fun getIntegerLimit() = int("integerLimit")
    override fun getIntegerCount() = int("integerCount")
    override fun getIntegerF() = int("integerF")
    override fun getIntegerT() = int("integerT")
    override fun getIntegerM() = int("integerM")
    override fun getIntegerI() = int("integerI")
    override fun getIntegerN() = int("integerN")
    override fun getIntegerO() = int("integerO")
    override fun getIntegerQ() = int("integerQ")
    override fun getIntegerR() = int("integerR")
    override fun getIntegerRetries() = int("integerRetries")
    override fun getIntegerX() = int("integerX")
    override fun getIntegerP() = int("integerP")
    /**
     * Floats have a native preferences type, so this reads the value directly instead of through
     * long bits.
     */
    override fun getFloatK(): Float? = if (prefs.contains("floatK")) prefs.getFloat("floatK", 0f) else null
    override fun getStringSet(): Set<String>? = prefs.getStringSet("keys", null)
    override fun getTokenSecret() = string("tokenSecret")
    override fun getTokenType() = string("tokenType")
    override fun getStringV() = string("stringV")
    override fun getStringW() = string("stringW")
    override fun getStringZ() = string("stringZ")
    override fun getTokenLabel() = string("tokenLabel")
    override fun getTokenExpiry() = string("tokenExpiry")
    override fun getStringX() = string("stringX")
    /**
     * Because of the false fallback, a stored false and a flag that was never stored read the
     * same.
     */
    override fun isEnabledB() = bool("enabledB") ?: false
    override fun isEnabledC() = bool("enabledC") ?: false
    override fun isEnabledD() = bool("enabledD") ?: false
    override fun isEnabledJ() = bool("enabledJ") ?: false
    override fun isEnabledSelf() = bool("enabledSelf") ?: false
    /**
     * Replaces the whole set stored under the keys entry rather than merging into it.
     */
    override fun saveKeys(set: Set<String>) = prefs.edit().putStringSet("keys", set).apply()
}
