/*
 * Wraps the no-chip error layout's root view. The constructor looks up the title and the three
 * buttons by ID once, so screens use these fields instead of searching the view tree.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import uk.gov.renriria.sdk.brp.R;

/**
 * The residence permit no-chip error screen's layout: its title and three buttons.
 */
public final class BrpNoChipErrorBinding {
  public final View root;
  public final TextView title;
  public final MaterialButton primaryButton;
  public final MaterialButton continueToScanButton;
  public final MaterialButton secondaryButton;

  public BrpNoChipErrorBinding(View root) {
    this.root = root;
    this.title = root.findViewById(R.id.brp_no_chip_title);
    this.primaryButton = root.findViewById(R.id.primary_button);
    this.continueToScanButton = root.findViewById(R.id.continue_to_scan_button);
    this.secondaryButton = root.findViewById(R.id.secondary_button);
  }

  public static BrpNoChipErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view itself when asked, so the binding always keeps the
    // inflated layout's own root, never the parent.
    View root = inflater.inflate(R.layout.brp_no_chip_error, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return new BrpNoChipErrorBinding(root);
  }
}
