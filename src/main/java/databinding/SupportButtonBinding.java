/*
 * Wraps the support button layout and keeps the inner button that takes the clicks and text.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.ui.R;

/**
 * The support button's layout: the button it delegates its clicks and text to.
 */
public final class SupportButtonBinding {
  public final View root;
  public final MaterialButton delegate;

  public SupportButtonBinding(View root) {
    this.root = root;
    this.delegate = root.findViewById(R.id.support_button_delegate);
  }

  public static SupportButtonBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so the root's layout_ attributes in the file are ignored, and the
    // view that later adds it sets its layout parameters.
    return new SupportButtonBinding(inflater.inflate(R.layout.support_button, null, false));
  }
}
