/*
 * Bundles an id, a time range, nullable per-key cache entries and per-key counts, and compares
 * them by value across all five.
 */
package com.jallelor.sdk.core.defaults

class SensorSample(
    val id: Int,
    val firstTimeStampMs: Long,
    val lastTimeStampMs: Long,
    sensorData: Map<Int, CacheEntry?>,
    private val sampleCountDebug: Map<Int, Int>,
) {

    /**
     * Readable from outside, but only code within this class can reassign it.
     */
    var sensorData: Map<Int, CacheEntry?> = sensorData
        private set

    /**
     * Also compares the private sampleCountDebug map, so samples that differ only in their counts
     * are unequal.
     */
    override fun equals(other: Any?) =
        this === other || other is SensorSample
            && id == other.id
            && firstTimeStampMs == other.firstTimeStampMs
            && lastTimeStampMs == other.lastTimeStampMs
            && sensorData == other.sensorData
            && sampleCountDebug == other.sampleCountDebug

    /**
     * Hashes the same five properties that equals compares, so equal samples always get equal
     * hashes.
     */
    override fun hashCode(): Int =
        (((id.hashCode() * 31 + firstTimeStampMs.hashCode()) * 31 + lastTimeStampMs.hashCode()) * 31 +
            sensorData.hashCode()) * 31 + sampleCountDebug.hashCode()

    override fun toString() =
        "SensorSample(id=$id, firstTimeStampMs=$firstTimeStampMs, lastTimeStampMs=$lastTimeStampMs, sensorData=$sensorData, sampleCountDebug=$sampleCountDebug)"
}
