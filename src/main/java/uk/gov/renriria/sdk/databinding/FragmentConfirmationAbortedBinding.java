/*
 * Holds the confirmation-aborted layout's root and two buttons in final fields that are set once
 * in the constructor. getRoot meets the ViewBinding contract by returning that root.
 */
package uk.gov.renriria.sdk.databinding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * The confirmation-aborted screen's layout: its scroll view root and its two buttons (the screen
 * checks that the other views are there and keeps only these).
 */
public final class FragmentConfirmationAbortedBinding implements ViewBinding {
  public final NestedScrollView root;
  public final MaterialButton actionCancel;
  public final MaterialButton actionTryAgain;

  public FragmentConfirmationAbortedBinding(NestedScrollView root, MaterialButton actionCancel,
      MaterialButton actionTryAgain) {
    this.root = root;
    this.actionCancel = actionCancel;
    this.actionTryAgain = actionTryAgain;
  }

  /**
   * The narrowed return type gives callers the NestedScrollView without a cast.
   */
  @Override
  public NestedScrollView getRoot() {
    return root;
  }
}
