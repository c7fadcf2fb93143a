/*
 * Five shared NavigationAction constants for scan steps. Each passes the same value, 1, to the
 * superclass, so that value does not tell them apart.
 */
package nfc.scanner;

import app.navigation.NavigationAction;

public final class ScanStepType extends NavigationAction {
   public static final ScanStepType SCAN_START = new ScanStepType(1);
   public static final ScanStepType SCAN_RETRY = new ScanStepType(1);
   public static final ScanStepType SCAN_DONE = new ScanStepType(1);
   public static final ScanStepType SCAN_ERROR = new ScanStepType(1);
   public static final ScanStepType SCAN_CANCEL = new ScanStepType(1);

   public ScanStepType(int i) {
      super(i);
   }
}
