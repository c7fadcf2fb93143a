/*
 * Inflates layout_generic_link without a parent and looks up generic_link_text once, in the
 * constructor. findViewById returns null for a missing id, so genericLink is null when the layout
 * lacks that view.
 */
package uk.gov.renriria.ui.presentation.links.generic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import uk.gov.renriria.ui.R;

/**
 * The generic link's layout: the text view that holds the link.
 */
public final class LayoutGenericLinkBinding {
  public final View root;
  public final TextView genericLink;

  public LayoutGenericLinkBinding(View root) {
    this.root = root;
    this.genericLink = root.findViewById(R.id.generic_link_text);
  }

  public static LayoutGenericLinkBinding inflate(LayoutInflater inflater) {
    return new LayoutGenericLinkBinding(inflater.inflate(R.layout.layout_generic_link, null, false));
  }
}
