/*
 * Keeps four views of scroll_content as final fields; the class has no inflate, so whoever builds
 * it passes views already found.
 */
package uk.gov.renriria.app.databinding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

/**
 * The scroll_content layout of a result screen: its scroll view root, the desktop journey's note,
 * the title and the mobile journey's button (the screen checks that the other views are there and
 * keeps only these).
 */
public final class ScrollContentBinding {
  public final NestedScrollView root;
  public final AppCompatTextView dadAdditionalInfo;
  public final AppCompatTextView titleText;
  public final MaterialButton primaryButton;

  /**
   * Stores each reference as passed, without null checks; the fields can't be reassigned later.
   */
  public ScrollContentBinding(NestedScrollView root, AppCompatTextView dadAdditionalInfo,
      AppCompatTextView titleText, MaterialButton primaryButton) {
    this.root = root;
    this.dadAdditionalInfo = dadAdditionalInfo;
    this.titleText = titleText;
    this.primaryButton = primaryButton;
  }
}
