/*
 * Wraps the offline dialog layout; the constructor finds its message and OK button by ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.ui.R;

/**
 * The offline error dialog's layout: its message and its OK button.
 */
public final class ErrorOfflineDialogBinding {
  public final View root;
  public final TextView message;
  public final MaterialButton okButton;

  public ErrorOfflineDialogBinding(View root) {
    this.root = root;
    this.message = root.findViewById(R.id.message);
    this.okButton = root.findViewById(R.id.ok_button);
  }

  public static ErrorOfflineDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passes attachToParent straight to the inflater. When it is true, the inflater returns the
    // parent, so root is the parent and the lookups search the parent's tree.
    return new ErrorOfflineDialogBinding(inflater.inflate(R.layout.error_offline_dialog, parent, attachToParent));
  }
}
