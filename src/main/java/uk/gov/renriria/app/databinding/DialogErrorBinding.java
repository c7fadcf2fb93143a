/*
 * Holds the error dialog's views as public final fields, which inflate looks up once.
 */
package uk.gov.renriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import uk.gov.renriria.app.R;

/**
 * The onboarding error dialog's layout: its title, its content and its one button.
 */
public final class DialogErrorBinding {
  public final View root;
  public final TextView titleText;
  public final TextView contentText;
  public final Button primaryButton;

  /**
   * Stores the views as given, with no null or type checks.
   */
  public DialogErrorBinding(View root, TextView titleText, TextView contentText, Button primaryButton) {
    this.root = root;
    this.titleText = titleText;
    this.contentText = contentText;
    this.primaryButton = primaryButton;
  }

  public static DialogErrorBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    View root = layoutInflater.inflate(R.layout.dialog_error, parent, attachToParent);
    // A missing id yields a null field, and a view of another type throws ClassCastException here;
    // with attachToParent true and a non-null parent, root is that parent.
    return new DialogErrorBinding(root, root.findViewById(R.id.error_title),
        root.findViewById(R.id.error_content), root.findViewById(R.id.error_primary_button));
  }
}
