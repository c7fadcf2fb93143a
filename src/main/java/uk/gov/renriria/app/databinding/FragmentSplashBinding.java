/*
 * Holds the splash layout's views as public final fields, which inflate fills once from
 * fragment_splash.
 */
package uk.gov.renriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.gov.renriria.app.R;
import uk.gov.renriria.app.onboarding.splash.PermissionRationaleView;

/**
 * The splash screen's layout: the header, the licences row and the permission rationale.
 */
public final class FragmentSplashBinding {
  public final View root;
  public final TextView txtHeader;
  public final LinearLayout lloNfcInstructions;
  public final PermissionRationaleView permissionRationale;

  /**
   * Stores the given views unchecked; the fields can't change after this.
   */
  public FragmentSplashBinding(View root, TextView txtHeader, LinearLayout lloNfcInstructions,
      PermissionRationaleView permissionRationale) {
    this.root = root;
    this.txtHeader = txtHeader;
    this.lloNfcInstructions = lloNfcInstructions;
    this.permissionRationale = permissionRationale;
  }

  public static FragmentSplashBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    View root = layoutInflater.inflate(R.layout.fragment_splash, parent, attachToParent);
    // findViewById returns null for a missing id, and that null lands in the field; a view of the
    // wrong type throws ClassCastException. With attachToParent true and a non-null parent, root
    // is that parent.
    return new FragmentSplashBinding(root, root.findViewById(R.id.txt_header),
        root.findViewById(R.id.llo_nfc_instructions), root.findViewById(R.id.permission_rationale));
  }
}
