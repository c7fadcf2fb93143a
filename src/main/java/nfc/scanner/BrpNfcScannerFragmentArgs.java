/*
 * Navigation argument holder for a single int, delay, built from a Bundle with a default of 100.
 * It is compared, hashed and printed by that int alone.
 */
package nfc.scanner;

import android.os.Bundle;

import app.navigation.args.CommonUtils;

import androidx.navigation.NavArgs;

import org.jetbrains.annotations.NotNull;

public final class BrpNfcScannerFragmentArgs implements NavArgs {
   public final int delay;

   public BrpNfcScannerFragmentArgs(int delay) {
      this.delay = delay;
   }

   @NotNull
   public static final BrpNfcScannerFragmentArgs fromBundle(@NotNull Bundle bundle) {
      int delay;
      // The int is read only when CommonUtils.hasBundleKey reports the key present; a bundle with
      // delay 250 gives 250, and one without the key gives 100.
      if (CommonUtils.hasBundleKey(bundle, "bundle", BrpNfcScannerFragmentArgs.class, "delay")) {
         delay = bundle.getInt("delay");
      } else {
         delay = 100;
      }

      return new BrpNfcScannerFragmentArgs(delay);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("BrpNfcScannerFragmentArgs(delay=");
      builder.append(this.delay);
      builder.append(")");
      return builder.toString();
   }

   @Override
   public final int hashCode() {
      // Integer.hashCode returns the int itself, so equal delays give equal hashes; for example,
      // 100 hashes to 100.
      return Integer.hashCode(this.delay);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BrpNfcScannerFragmentArgs)) {
         return false;
      } else {
         BrpNfcScannerFragmentArgs args = (BrpNfcScannerFragmentArgs)other;
         return this.delay == args.delay;
      }
   }
}
