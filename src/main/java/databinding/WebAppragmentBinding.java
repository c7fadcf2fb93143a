/*
 * Holds only the root of the inflated layout and looks up no child views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.gov.renriria.app.R;

/**
 * The allow-app-web screen's layout: an empty screen shown while the browser opens the web journey.
 */
public final class WebAppragmentBinding {
  public final View root;

  public WebAppragmentBinding(View root) {
    this.root = root;
  }

  public static WebAppragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, root is the parent, because the inflater returns it.
    return new WebAppragmentBinding(layoutInflater.inflate(R.layout.web_appragment, parent, attachToParent));
  }
}
