package app.base;

import android.os.Bundle;

import t2.B_2;

/**
 * Stateless navigation action. b() returns a fixed id, and a() always supplies delay 100 and
 * fromBackPress false.
 */
public final class BrpNoChipToMrzInstructionsAction implements B_2 {
    @Override
    public int b() {
        return 2131362134;
    }

    @Override
    public Bundle a() {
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
        // With no state, any two instances are equal, and hashCode is a matching constant.
        if (!(object instanceof BrpNoChipToMrzInstructionsAction)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = Integer.hashCode(100) * 31;
        hash += Boolean.hashCode(false);
        return hash;
    }

    @Override
    public String toString() {
        return "FromBrpNoChipErrorToBrpMrzInstructions(delay=100, fromBackPress=false)";
    }
}
