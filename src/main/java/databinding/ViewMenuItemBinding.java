/*
 * Wraps the menu layout; the constructor finds the title, the list and the mask by ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import uk.gov.renriria.app.R;

/**
 * The developer screens' menu layout: its title, its menu list and the mask that covers it while
 * a session starts.
 */
public final class ViewMenuItemBinding {
  public final View root;
  public final AppCompatTextView titleText;
  public final RecyclerView recyclerView;
  public final View mask;

  public ViewMenuItemBinding(View root) {
    this.root = root;
    this.titleText = root.findViewById(R.id.menu_title_text);
    this.recyclerView = root.findViewById(R.id.menu_list);
    this.mask = root.findViewById(R.id.menu_mask);
  }

  public static ViewMenuItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the inflater returns the parent, so root is the parent and the
    // three lookups search its tree.
    return new ViewMenuItemBinding(inflater.inflate(R.layout.view_menu_item, parent, attachToParent));
  }
}
