/*
 * Inflates one of two layouts, each with a ConstraintLayout root holding a text view and a
 * circular progress indicator, and wraps the root. Both factories check the two required children
 * in order and throw NullPointerException naming the first one that is missing. The children are
 * only checked, not kept, so rootLayout is the binding's only field.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressLayoutBinding {
  public final ConstraintLayout rootLayout;

  public ProgressLayoutBinding(ConstraintLayout rootLayout) {
    this.rootLayout = rootLayout;
  }

  public static ProgressLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    // Inflated without attaching, so the caller adds rootLayout to a parent itself. The root must
    // be a ConstraintLayout, or the cast below throws ClassCastException.
    View root = layoutInflater.inflate(2131558469, viewGroup, false);
    // Holds the id of the required child that is checked, for the error message.
    int missingId = 2131362003;
    if (((AppCompatTextView) ViewBindings.findChildViewById(root, 2131362003)) != null) {
      // Switched before the second check, so when the text view is found but the indicator is not,
      // the message names the indicator's id.
      missingId = 2131362514;
      if (((CircularProgressIndicator) ViewBindings.findChildViewById(root, 2131362514)) != null) {
        return new ProgressLayoutBinding((ConstraintLayout) root);
      }
    }
    // getResourceName throws Resources.NotFoundException if the id has no resource name.
    String resourceName = root.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static ProgressLayoutBinding inflateAlternate(LayoutInflater layoutInflater,
      ViewGroup viewGroup) {
    // Runs the same two checks as inflate() on a second layout resource and returns the root
    // unattached in the same way.
    View root = layoutInflater.inflate(2131558478, viewGroup, false);
    int missingId = 2131362003;
    if (((AppCompatTextView) ViewBindings.findChildViewById(root, 2131362003)) != null) {
      missingId = 2131362514;
      if (((CircularProgressIndicator) ViewBindings.findChildViewById(root, 2131362514)) != null) {
        return new ProgressLayoutBinding((ConstraintLayout) root);
      }
    }
    String resourceName = root.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
