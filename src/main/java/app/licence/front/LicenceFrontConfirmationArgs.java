package app.licence.front;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

import app.navigation.args.CommonUtils;
import t2.i_2;

public final class LicenceFrontConfirmationArgs implements i_2 {
    public final boolean degraded;

    public LicenceFrontConfirmationArgs(boolean degraded) {
        this.degraded = degraded;
    }

    @NotNull
    public static final LicenceFrontConfirmationArgs fromBundle(@NotNull Bundle bundle) {
        // A bundle without the "degraded" key yields false rather than failing.
        boolean degraded = CommonUtils.containsArgument(bundle, "bundle", LicenceFrontConfirmationArgs.class, "degraded") ? bundle.getBoolean("degraded") : false;
        return new LicenceFrontConfirmationArgs(degraded);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equality and hashCode depend only on degraded, so two instances with the same flag are
        // interchangeable.
        return (other instanceof LicenceFrontConfirmationArgs) && this.degraded == ((LicenceFrontConfirmationArgs) other).degraded;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.degraded);
    }

    @Override
    public String toString() {
        return "LicenceFrontConfirmationFragmentArgs(degraded=" + this.degraded + ")";
    }
}
