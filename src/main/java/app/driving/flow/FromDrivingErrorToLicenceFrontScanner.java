/*
 * Navigation directions for the fromDrivingErrorToLicenceFrontScanner action that always carry a
 * fixed delay argument of 2000.
 */
package app.driving.flow;

import android.os.Bundle;

import androidx.navigation.NavDirections;
import uk.gov.renriria.sdk.R;

public final class FromDrivingErrorToLicenceFrontScanner implements NavDirections {

    private final int actionId;
    private final int delay = 2000;

    @Override
    public final Bundle getArguments() {
        // Each call builds a new Bundle holding the single int key "delay", so a caller can change
        // it without affecting later calls.
        Bundle bundle = new Bundle();
        bundle.putInt("delay", delay);
        return bundle;
    }


    @Override
    public final int getActionId() {
        return actionId;
    }

    public final int hashCode() {
        // Equality and the hash use only delay. Because delay is always 2000, every instance
        // equals every other and hashes to 2000.
        return Integer.hashCode(delay);
    }

    public final String toString() {
        return "FromDrivingErrorToLicenceFrontScanner(delay=" + delay + ")";
    }

    public FromDrivingErrorToLicenceFrontScanner() {
        actionId = R.id.fromDrivingErrorToLicenceFrontScanner;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FromDrivingErrorToLicenceFrontScanner)) {
            return false;
        }
        FromDrivingErrorToLicenceFrontScanner other2 =
                (FromDrivingErrorToLicenceFrontScanner) other;
        return delay == other2.delay;
    }
}
