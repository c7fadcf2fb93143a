/*
 * Checked throwable signalling that no SensorManager could be obtained.
 */
package com.jallelor.sdk.core.sensor;

public final class SensorUnavailableException extends Throwable {
}
