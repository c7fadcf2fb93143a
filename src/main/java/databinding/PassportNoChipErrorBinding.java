/*
 * Wraps the passport no-chip layout; the constructor finds its three buttons by ID, so screens
 * reach them through these fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.passport.R;

/**
 * The passport no-chip error screen's layout: its three buttons.
 */
public final class PassportNoChipErrorBinding {
  public final View root;
  public final MaterialButton primaryButton;
  public final MaterialButton continueToScanButton;
  public final MaterialButton secondaryButton;

  public PassportNoChipErrorBinding(View root) {
    this.root = root;
    this.primaryButton = root.findViewById(R.id.primary_button);
    this.continueToScanButton = root.findViewById(R.id.continue_to_scan_button);
    this.secondaryButton = root.findViewById(R.id.secondary_button);
  }

  public static PassportNoChipErrorBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Always inflates unattached. The parent only supplies layout parameters, and the caller must
    // add root to a view itself.
    return new PassportNoChipErrorBinding(inflater.inflate(R.layout.passport_no_chip_error, parent, false));
  }
}
