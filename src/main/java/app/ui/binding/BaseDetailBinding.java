/*
 * Declares the eight views of the licence instructions layout and two bound variables, a
 * NavigationController and a SharedStateViewModel, for a subclass to bind. inflate() builds a
 * DetailBinding2 on the inflated root. New values are meant to go through the abstract setters,
 * while the getters only return the fields. The super call passes 2 as its first argument.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;
import app.navigation.NavigationController;
import app.viewmodel.SharedStateViewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.R;

public abstract class BaseDetailBinding extends DataBindingInflater {
  public static final int DEFAULT_ID;

  // variables
  public NavigationController first;
  public SharedStateViewModel second;

  // bindings
  public final AppCompatTextView textTitle;
  public final AppCompatTextView subtitleView;
  public final AppCompatTextView valueView;
  public final NestedScrollView scrollView;
  public final MaterialButton firstButton;
  public final AppCompatTextView labelView;
  public final MaterialButton secondButton;
  public final AppCompatTextView footerView;

  static {
    DEFAULT_ID = 0;
  }

  public BaseDetailBinding(
    View root,
    AppCompatTextView textTitle,
    AppCompatTextView subtitleView,
    AppCompatTextView valueView,
    AppCompatTextView labelView,
    AppCompatTextView footerView,
    NestedScrollView scrollView,
    MaterialButton firstButton,
    MaterialButton secondButton
  ) {
    super(2, root, null);
    this.textTitle = textTitle;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.scrollView = scrollView;
    this.firstButton = firstButton;
    this.labelView = labelView;
    this.secondButton = secondButton;
    this.footerView = footerView;
  }

  /**
   * Inflates the licence instructions layout, whose binding this is.
   */
  public static BaseDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and then added to parent only when attachToParent is true, so
    // parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_driving_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DetailBinding2(root);
  }

  public NavigationController getFirstModel() {
    return first;
  }

  public SharedStateViewModel getSecondModel() {
    return second;
  }

  /**
   * Implemented by the subclass. getFirstModel() reads the field, so it only sees a value that the
   * implementation stores there.
   */
  public abstract void setFirstModel(NavigationController first);

  public abstract void setSecondModel(SharedStateViewModel second);
}
