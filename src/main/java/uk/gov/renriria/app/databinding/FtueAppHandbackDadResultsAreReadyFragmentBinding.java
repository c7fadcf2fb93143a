/*
 * Holds three views of the desktop results layout as final fields; it has no inflate, so the
 * screen builds it from views it has already found.
 */
package uk.gov.renriria.app.databinding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

/**
 * The desktop journey's results screen layout: its scroll view root, the footer (the start-again
 * link) and the title (the screen checks that the other views are there and keeps only these).
 */
public final class FtueAppHandbackDadResultsAreReadyFragmentBinding {
  public final NestedScrollView root;
  public final AppCompatTextView footer;
  public final AppCompatTextView title;

  /**
   * No null checks; each view is stored as given.
   */
  public FtueAppHandbackDadResultsAreReadyFragmentBinding(NestedScrollView root,
      AppCompatTextView footer, AppCompatTextView title) {
    this.root = root;
    this.footer = footer;
    this.title = title;
  }
}
