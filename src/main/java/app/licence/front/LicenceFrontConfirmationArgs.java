/*
 * Carries one navigation argument, degraded, with value equality, so two instances holding the
 * same flag compare and hash alike.
 */
package app.licence.front;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

import androidx.navigation.NavArgs;

public final class LicenceFrontConfirmationArgs implements NavArgs {
    public final boolean degraded;

    public LicenceFrontConfirmationArgs(boolean degraded) {
        this.degraded = degraded;
    }

    /**
     * Sets the class loader before reading and treats a missing "degraded" key as false, so an
     * empty bundle is accepted.
     */
    @NotNull
    public static final LicenceFrontConfirmationArgs fromBundle(@NotNull Bundle bundle) {
        bundle.setClassLoader(LicenceFrontConfirmationArgs.class.getClassLoader());
        boolean degraded = bundle.containsKey("degraded") ? bundle.getBoolean("degraded") : false;
        return new LicenceFrontConfirmationArgs(degraded);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof LicenceFrontConfirmationArgs) && this.degraded == ((LicenceFrontConfirmationArgs) other).degraded;
    }

    /**
     * Consistent with equals, which compares only degraded.
     */
    @Override
    public int hashCode() {
        return Boolean.hashCode(this.degraded);
    }

    @Override
    public String toString() {
        return "LicenceFrontConfirmationFragmentArgs(degraded=" + this.degraded + ")";
    }
}
