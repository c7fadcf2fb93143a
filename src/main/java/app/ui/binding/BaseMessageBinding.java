/*
 * Holds the same four views and ErrorViewModel field as the label variant and is the base of
 * MessageBinding. The super call passes 4, which matches the four LiveData local ids 0 to 3 that
 * MessageBinding registers. There is no inflate method, so MessageBinding is built on a root that
 * is already inflated.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;

import app.errors.ErrorViewModel;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.widget.TextView;

public abstract class BaseMessageBinding extends DataBindingInflater {
  public static final int DEFAULT_ID;

  // variables
  public ErrorViewModel viewModel;

  // bindings
  public final TextView messageView;
  public final NestedScrollView scrollView;
  public final MaterialButton actionButton;
  public final AppCompatTextView labelView;

  static {
    DEFAULT_ID = 0;
  }

  public BaseMessageBinding(
    View root,
    TextView messageView,
    NestedScrollView scrollView,
    MaterialButton actionButton,
    AppCompatTextView labelView
  ) {
    super(4, root, null);
    this.messageView = messageView;
    this.scrollView = scrollView;
    this.actionButton = actionButton;
    this.labelView = labelView;
  }
}
