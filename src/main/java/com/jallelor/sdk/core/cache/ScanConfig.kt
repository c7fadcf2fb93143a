/*
 * Three Int getters with no default bodies; every implementation supplies all three.
 */
package com.jallelor.sdk.core.cache

/**
 * How a motion capture runs: how many handles the gate lets through, how long the capture lasts
 * (seconds) and the wait between polls (milliseconds).
 */
interface ScanConfig {
    fun gateCount(): Int

    fun durationSeconds(): Int

    fun dispatch(): Int
}
