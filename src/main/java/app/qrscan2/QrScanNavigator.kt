/*
 * When a permission is granted, opens the QR scanner destination through the launcher. If no
 * activity can handle it, the failure is logged under this class's simple name instead of being
 * thrown.
 */
package app.qrscan2

import permissions.GrantedCallback
import util.getSimpleClassName
import logging.Loggable
import logging.Logger2
import launcher.ActivityLauncher
import androidx.navigation.ActionOnlyNavDirections as LayoutAction
import uk.gov.renriria.app.R
import android.content.ActivityNotFoundException

public class QrScanNavigator(directionsLauncher: ActivityLauncher, logger: Logger2) : GrantedCallback, Loggable {
    @JvmField
    public val directionsLauncher: ActivityLauncher

    @JvmField
    public val logger: Logger2

    init {
        this.directionsLauncher = directionsLauncher
        this.logger = logger
    }

    public override fun onGranted() {
        val action: LayoutAction
        run {
            action = LayoutAction(R.id.scanQrFragment)
        }
        // Only ActivityNotFoundException is caught here; any other launch failure propagates to
        // whoever calls onGranted.
        try {
            directionsLauncher.launch(action)
        } catch (e: ActivityNotFoundException) {
            logger.error(this.getSimpleClassName(), "Couldn't navigate to the app's QR Code Scanner!", e)
        }
    }

}
