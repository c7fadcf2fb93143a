/*
 * Serves as a broadcast receiver with two roles, chosen by `type`: 0 handles measurement
 * broadcasts for a `MeasurementService` owner, and 1 reacts to NFC adapter state changes for an
 * `NfcReadFragment` owner. `onReceive` casts `owner` to the class that matches `type`, so a
 * mismatched pair fails with a cast exception only when a broadcast arrives. In the measurement
 * role, a null intent, a null action or an unknown action is logged as a warning. A known action
 * whose config flag is enabled logs a verbose line and posts a `CallbackTask` to the service's
 * scheduler. Any other `type` value makes `onReceive` do nothing.
 */
package app.init

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import app.jobs.CallbackTask
import app.readid.nfc.NfcReadFragment
import com.google.android.gms.internal.measurement.N3_2

/**
 * Broadcast receiver whose behaviour is selected by [type].
 */
class AppEventReceiver : BroadcastReceiver {
    /**
     * Selects the branch in `onReceive`: 0 for the measurement owner, 1 for the NFC fragment;
     * every other value ignores the broadcast.
     */
    @JvmField
    val type: Int

    /**
     * Cast in `onReceive` to the class that `type` implies, so a null owner fails that cast when a
     * broadcast arrives.
     */
    @JvmField
    val owner: Any?

    constructor(owner: Any?, type: Int) : super() {
        this.type = type
        this.owner = owner
    }

    /**
     * Shortcut for the measurement role, the same as passing the service with type 0.
     */
    constructor(service: MeasurementService) : super() {
        this.type = 0
        this.owner = service
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (type) {
            0 -> {
                val service = owner as MeasurementService
                if (intent == null) {
                    // `ensureInitialized` runs before every use of the logger or scheduler in this
                    // branch, so each use site repeats it.
                    val logger = service.logger
                    MeasurementService.ensureInitialized(logger)
                    logger.warning.log("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val logger = service.logger
                        MeasurementService.ensureInitialized(logger)
                        logger.warning.log("App receiver called with null action")
                    } else {
                        when (action) {
                            "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                                // Runs whenever this action arrives, before the flag is checked.
                                N3_2.b()
                                // Both notification cases check a config flag with a null first
                                // argument, and a disabled flag drops the broadcast without any
                                // log line.
                                if (service.config.isEnabled(null, Flags.TRIGGER_NOTIFICATIONS)) {
                                    val logger = service.logger
                                    MeasurementService.ensureInitialized(logger)
                                    logger.verbose.log("App receiver notified triggers are available")
                                    val scheduler = service.scheduler
                                    MeasurementService.ensureInitialized(scheduler)
                                    // Task code 12 is given the service as its target; the batch
                                    // case below uses code 13.
                                    scheduler.post(CallbackTask(service, 12))
                                }
                            }
                            "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                                if (service.config.isEnabled(null, Flags.BATCH_NOTIFICATIONS)) {
                                    val logger = service.logger
                                    MeasurementService.ensureInitialized(logger)
                                    logger.verbose.log("[sgtm] App Receiver notified batches are available")
                                    val scheduler = service.scheduler
                                    MeasurementService.ensureInitialized(scheduler)
                                    scheduler.post(CallbackTask(this, 13))
                                }
                            }
                            else -> {
                                val logger = service.logger
                                MeasurementService.ensureInitialized(logger)
                                logger.warning.log("App receiver called with unknown action")
                            }
                        }
                    }
                }
            }
            1 -> {
                // The NFC branch needs a non-null context and intent, and either one being null
                // throws `NullPointerException`.
                val receiverContext = context!!
                val nfcIntent = intent!!
                // Falls back to `STATE_OFF` when the extra is absent, so a broadcast without it
                // counts as not on.
                val intentExtraAdapterState = nfcIntent.getIntExtra(
                    NfcAdapter.EXTRA_ADAPTER_STATE,
                    NfcAdapter.STATE_OFF
                )
                val fragment = owner as NfcReadFragment
                // The fragment's own check takes priority over the broadcast's state. If it
                // reports enabled, the dialog is hidden and the views are rebuilt whatever the
                // extra says. If it reports disabled, `onNfcDisabled` runs only when the extra is
                // something other than `STATE_ON`, for example `STATE_TURNING_OFF`. A disabled
                // check with `STATE_ON` does nothing.
                if (fragment.isNfcEnabled(receiverContext)) {
                    fragment.hideDialog()
                    val view = fragment.view
                    // With no view, `initViews` is skipped, but `onNfcEnabled` still runs.
                    if (view != null) {
                        fragment.initViews(view, 0, 0)
                    }
                    fragment.onNfcEnabled()
                } else if (intentExtraAdapterState != NfcAdapter.STATE_ON) {
                    fragment.onNfcDisabled()
                }
            }
        }
    }
}
