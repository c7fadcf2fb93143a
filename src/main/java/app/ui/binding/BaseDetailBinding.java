package app.ui.binding;

import navigation.NavigationController;
import app.viewmodel.SharedStateViewModel;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of a detail layout, plus a NavigationController and a SharedStateViewModel that
 * subclasses receive through the two abstract setters.
 */
public abstract class BaseDetailBinding extends W1.h_2 {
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

  /**
   * Callers must pass views in parameter order, which differs from field order: labelView and
   * footerView come before scrollView and the two buttons.
   */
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

  public abstract void setFirstModel(NavigationController first);

  public abstract void setSecondModel(SharedStateViewModel second);
}
