/*
 * Holds the four views of a message layout (a custom TextView for the message, a scroll view, an
 * action button and a label) plus an ErrorViewModel for a subclass to bind. The super call passes
 * 4. There is no inflate method, so a subclass is built on a root that is already inflated.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;
import app.errors.ErrorViewModel;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.widget.TextView;

public abstract class BaseLabelMessageBinding extends DataBindingInflater {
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

  public BaseLabelMessageBinding(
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
