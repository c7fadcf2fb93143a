/*
 * Watches the device's hinge-angle sensor and publishes whether the device is folded. The feature
 * check, sensor lookup and listener registration all happen during construction, and doStop undoes
 * the registration. Each hinge event updates the folded property and pushes the same value into
 * the shared foldFlow.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.state.CatchEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

internal class FoldSensorMonitor constructor(
    context: Context,
    private val foldFlow: MutableStateFlow<Boolean>,
    parentJob: Job,
    workerContext: CoroutineDispatcher = Dispatchers.Default
) : ManagedScope(parentJob, workerContext), CatchEvent {
    private companion object {
        // Hinge angles below this count as folded
        private const val HALF_FOLD_DEGREES = 89.0
    }

    private val packageManager = context.packageManager
    /**
     * False below Android 11 (API R), with an info log; otherwise it depends on the hinge-angle
     * feature flag.
     */
    private val hasFoldSensor = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
            packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
        else -> false.also {
            LogHelper.info(ClassNameHelper.simpleNameOf(this), "Fold sensor not available. Needs Android 11+, found ${Build.VERSION.SDK_INT}")
        }
    }
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val sensorListener = FoldSensorListener()
    private var sensorRegistered = false
    /**
     * Starts true on devices reporting the hinge feature, even before any event arrives, and false
     * elsewhere.
     */
    var folded: Boolean = hasFoldSensor
        private set

    init {
        if (hasFoldSensor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A null sensor manager or a missing default sensor makes let yield null, which
            // triggers the log below.
            sensorManager?.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE)?.let {
                sensorRegistered = sensorManager.registerListener(sensorListener, it, SensorManager.SENSOR_DELAY_NORMAL)
            }.also { if (it == null) LogHelper.info(ClassNameHelper.simpleNameOf(this), "Fold sensor not available") }
        } else LogHelper.info(ClassNameHelper.simpleNameOf(this), "Fold sensor not available")
    }

    override fun handleCoroutineException(throwable: Throwable) {
        LogHelper.error(ClassNameHelper.simpleNameOf(this), "Unhandled coroutine exception $throwable", null)
    }

    override fun doStop() {
        // Unregisters only when registerListener reported success.
        if (sensorRegistered) sensorManager?.unregisterListener(sensorListener)
    }

    inner class FoldSensorListener : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

        override fun onSensorChanged(event: SensorEvent?) {
            if (event != null) {
                if (event.sensor.type == Sensor.TYPE_HINGE_ANGLE) {
                    // Takes the last element of the event's values array as the angle.
                    val foldAngle = event.values.last()
                    // The comparison is strict: 45.0 gives folded, while both 89.0 and 120.0 give
                    // unfolded.
                    val isFolded = foldAngle < HALF_FOLD_DEGREES
                    folded = isFolded
                    LogHelper.info(ClassNameHelper.simpleNameOf(this), "isFolded $isFolded")
                    // On a MutableStateFlow, tryEmit never fails, and emitting a value equal to
                    // the current one notifies no collectors.
                    foldFlow.tryEmit(isFolded)
                }
            }
        }
    }
}
