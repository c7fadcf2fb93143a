/*
 * Holds three views of the mobile results layout as final fields, with no inflate of its own: the
 * screen passes in views it has found.
 */
package uk.gov.renriria.app.databinding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

/**
 * The mobile journey's results screen layout: its scroll view root, the done button and the title
 * (the screen checks that the other views are there and keeps only these).
 */
public final class FtueConsentAppFragmentResultsAreReadyMamBinding {
  public final NestedScrollView root;
  public final MaterialButton button;
  public final AppCompatTextView title;

  /**
   * Stores the views as given; a null argument stays null.
   */
  public FtueConsentAppFragmentResultsAreReadyMamBinding(NestedScrollView root, MaterialButton button,
      AppCompatTextView title) {
    this.root = root;
    this.button = button;
    this.title = title;
  }
}
