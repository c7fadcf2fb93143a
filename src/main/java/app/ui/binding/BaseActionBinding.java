/*
 * Holds the five views and the ErrorViewModel that ActionBinding binds, and inflates the error
 * screen layout into an ActionBinding. The super call passes 3, which matches the three LiveData
 * local ids 0 to 2 that ActionBinding registers.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;
import app.errors.ErrorViewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.R;

public abstract class BaseActionBinding extends DataBindingInflater {
  public static final int DEFAULT_ID;

  // variables
  public ErrorViewModel viewModel;

  // bindings
  public final AppCompatTextView titleView;
  public final NestedScrollView scrollView;
  public final MaterialButton primaryButton;
  public final MaterialButton secondaryButton;
  public final AppCompatTextView valueView;

  static {
    DEFAULT_ID = 0;
  }

  public BaseActionBinding(
    View root,
    AppCompatTextView titleView,
    NestedScrollView scrollView,
    MaterialButton primaryButton,
    MaterialButton secondaryButton,
    AppCompatTextView valueView
  ) {
    super(3, root, null);
    this.titleView = titleView;
    this.scrollView = scrollView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.valueView = valueView;
  }

  /**
   * Inflates the error screen's layout, whose binding this is.
   */
  public static BaseActionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and then added to parent only when attachToParent is true, so
    // parent must be non-null in that case or addView fails.
    View root = inflater.inflate(R.layout.fragment_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActionBinding(root);
  }
}
