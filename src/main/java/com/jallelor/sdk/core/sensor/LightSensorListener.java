/*
 * Keeps the most recent ambient light reading from the device's default light sensor so other code
 * can poll it. The constructor fetches the sensor service, start and stop register and unregister
 * this listener, and sensor callbacks overwrite one shared value that getLightLevel reads. Both
 * sides synchronize on this instance.
 */
package com.jallelor.sdk.core.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class LightSensorListener implements SensorEventListener {
    private final Sensor lightSensor;
    /**
     * Stays at -1 until the first sensor event arrives after start.
     */
    private float lastLightValue = -1.0f;
    private final SensorManager sensorManager;

    public LightSensorListener(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
        this.sensorManager = sensorManager;
        if (sensorManager == null) {
            // The constructor declares no exceptions, so the checked one is thrown unchecked
            throw sneakyThrow(new SensorUnavailableException());
        }
        // 5 = Sensor.TYPE_LIGHT
        this.lightSensor = sensorManager.getDefaultSensor(5);
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override // android.hardware.SensorEventListener
    public final synchronized void onSensorChanged(SensorEvent sensorEvent) {
        this.lastLightValue = sensorEvent.values[0];
    }

    public final void start() {
        // Delay 3 is SensorManager.SENSOR_DELAY_NORMAL.
        this.sensorManager.registerListener(this, this.lightSensor, 3);
    }

    public final void stop() {
        this.sensorManager.unregisterListener(this, this.lightSensor);
    }

    public final synchronized float getLightLevel() {
        return this.lastLightValue;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is rethrown unchanged.
        throw (T) thrown;
    }
}
