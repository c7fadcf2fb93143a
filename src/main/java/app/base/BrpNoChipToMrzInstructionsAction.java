/*
 * Carries the fixed navigation from the no-chip error to the MRZ instructions. It has no fields,
 * so all instances behave as one value.
 */
package app.base;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import uk.gov.renriria.sdk.R;

/**
 * Stateless navigation action. getActionId() returns the no-chip error's action to the MRZ instructions, and
 * getArguments() always supplies delay 100 and fromBackPress false.
 */
public final class BrpNoChipToMrzInstructionsAction implements NavDirections {
    @Override
    public int getActionId() {
        return R.id.fromBrpNoChipErrorToBrpMrzInstructions;
    }

    @Override
    public Bundle getArguments() {
        // Builds a new Bundle on each call, so a caller that changes it does not alter later
        // results.
        Bundle bundle = new Bundle();
        bundle.putInt("delay", 100);
        bundle.putBoolean("fromBackPress", false);
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BrpNoChipToMrzInstructionsAction)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Constant for all instances so it agrees with equals: 100 * 31 = 3100, plus
        // Boolean.hashCode(false) = 1237, gives 4337.
        int hash = Integer.hashCode(100) * 31;
        hash += Boolean.hashCode(false);
        return hash;
    }

    @Override
    public String toString() {
        return "FromBrpNoChipErrorToBrpMrzInstructions(delay=100, fromBackPress=false)";
    }
}
