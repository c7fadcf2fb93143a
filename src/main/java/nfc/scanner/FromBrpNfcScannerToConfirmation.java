/*
 * Navigation direction with a fixed action id and a fixed delay argument of 100. It holds no
 * state, so every instance equals every other.
 */
package nfc.scanner;

import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class FromBrpNfcScannerToConfirmation implements NavDirections {
   @Override
   public final int getActionId() {
      return 2131362133;
   }

   @Override
   public final Bundle getArguments() {
      // A new Bundle is built on each call, so a caller can change it without affecting later
      // calls.
      Bundle result = new Bundle();
      result.putInt("delay", 100);
      return result;
   }

   @Override
   public final String toString() {
      return "FromBrpNfcScannerToConfirmation(delay=100)";
   }

   @Override
   public final int hashCode() {
      return Integer.hashCode(100);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FromBrpNfcScannerToConfirmation)) {
         return false;
      } else {
         return true;
      }
   }
}
