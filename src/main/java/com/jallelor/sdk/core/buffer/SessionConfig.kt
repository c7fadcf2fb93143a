/*
 * Holds one session's settings and gives them value equality over eighteen of the nineteen
 * properties. display is left out of equals, hashCode and toString and is reached only through
 * toDisplayConfig, so two configs that differ only in display are equal and hash alike. hashCode
 * folds in the same eighteen fields in the order that equals compares them.
 */
package com.jallelor.sdk.core.buffer

import com.jallelor.sdk.core.encoding.Labeler
import com.jallelor.sdk.core.cache.ScanConfig
import com.jallelor.sdk.core.constants.ConfigProvider
import com.jallelor.sdk.core.flash.FlashSequence
import com.jallelor.sdk.core.flash.GpaParameters
import com.jallelor.sdk.core.liveness.LivenessParameters
import com.jallelor.sdk.core.state.SettingsStore

/**
 * The var fields name, label, tag, alias and error feed equals and hashCode, so changing one while
 * the instance is a key in a hash map or set breaks its lookup.
 */
class SessionConfig(
    @JvmField var name: String,
    val header: Header,
    val kind: FlashSequence,
    @JvmField var label: String?,
    @JvmField var tag: String,
    val mode: Labeler,
    val meta: AllowedType,
    val level: ConfigProvider,
    val limit: GpaParameters,
    val extra: LivenessParameters,
    val handler: ScanConfig,
    @JvmField var alias: String?,
    val enabled: Boolean,
    val visible: Boolean,
    val active: Boolean,
    @JvmField var error: SettingsStore?,
    val cached: Boolean,
    val payload: QualityFrameParameters?,
    private val display: com.jallelor.sdk.core.analysis.Labeler
) {
    /** The liveness analyzer's formula texts. */
    fun toDisplayConfig() = display

    /**
     * A field added to hashCode must also be compared here, or two equal configs can get different
     * hashes.
     */
    override fun equals(other: Any?): Boolean {
        // Identity skips all eighteen comparisons.
        if (this === other) return true
        // Null or any other type gives false; SessionConfig is not open, so no subclass can make
        // equality one-sided.
        if (other !is SessionConfig) return false
        // header and meta compare by reference, so sessions holding equal but distinct instances
        // are unequal. Every other field uses ==, which treats two nulls as equal.
        return name == other.name &&
                header === other.header &&
                kind == other.kind &&
                label == other.label &&
                tag == other.tag &&
                mode == other.mode &&
                meta === other.meta &&
                level == other.level &&
                limit == other.limit &&
                extra == other.extra &&
                handler == other.handler &&
                alias == other.alias &&
                enabled == other.enabled &&
                visible == other.visible &&
                active == other.active &&
                error == other.error &&
                cached == other.cached &&
                payload == other.payload
    }

    // Booleans contribute 1 or 0, nulls contribute 0
    override fun hashCode(): Int {
        // Each field in equals is mixed in here. Hashing header and meta by value stays
        // consistent, since reference-equal objects share a hash.
        var result = name.hashCode()
        // Each step multiplies the running value by 31 and adds the next field's hash, wrapping
        // silently on Int overflow. With name hashing to 5 and header to 7, result is 5 * 31 + 7 =
        // 162 before kind is added.
        result = result * 31 + header.hashCode()
        result = result * 31 + kind.hashCode()
        // A null label adds 0, so a null label and a label whose hash is 0 mix in the same way.
        result = result * 31 + (label?.hashCode() ?: 0)
        result = result * 31 + tag.hashCode()
        result = result * 31 + mode.hashCode()
        // header and meta are enums, whose hashCode is the identity hash, so the result is not
        // stable from one process run to the next.
        result = result * 31 + meta.hashCode()
        result = result * 31 + level.hashCode()
        result = result * 31 + limit.hashCode()
        result = result * 31 + extra.hashCode()
        result = result * 31 + handler.hashCode()
        result = result * 31 + (alias?.hashCode() ?: 0)
        result = result * 31 + (if (enabled) 1 else 0)
        result = result * 31 + (if (visible) 1 else 0)
        result = result * 31 + (if (active) 1 else 0)
        result = result * 31 + (error?.hashCode() ?: 0)
        result = result * 31 + (if (cached) 1 else 0)
        result = result * 31 + (payload?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels here differ from the property names, and nullable values print as null.
     */
    override fun toString(): String = "if(class=${this.name}, const=${this.header}, int=${this.kind}, float=${this.label}, break=${this.tag}, try=${this.mode}, if=${this.meta}, do=${this.level}, new=${this.limit}, byte=${this.extra}, char=${this.handler}, for=${this.alias}, goto=${this.enabled}, else=${this.visible}, this=${this.active}, void=${this.error}, case=${this.cached}, long=${this.payload})"
}
