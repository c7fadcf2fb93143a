/*
 * Navigation direction for one fixed action that always builds a fresh argument bundle with
 * fromBackPress set to false.
 */
package navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;
import uk.gov.renriria.sdk.R;

public final class BrpPhotoConfirmationToNfcAction implements NavDirections {

    public BrpPhotoConfirmationToNfcAction() {
    }

    @Override // androidx.navigation.NavDirections
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromBackPress", false);
        return bundle;
    }

    @Override // androidx.navigation.NavDirections
    public final int getActionId() {
        return R.id.action_brp_photo_confirmation_to_brp_nfc_instructions;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class carries no fields, so every instance equals every other one, which matches the
        // constant hashCode below.
        if (!(obj instanceof BrpPhotoConfirmationToNfcAction)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Hashes the fixed argument value, so the result is the same for all instances.
        return Boolean.hashCode(false);
    }

    @Override // java.lang.Object
    public final String toString() {
        // Describes only the fixed argument; the action id is not included.
        return "FromBrpPhotoConfirmationToBrpNfcInstructions(fromBackPress=false)";
    }
}
