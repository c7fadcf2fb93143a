/*
 * Maps a numeric layout id and its tagged root view to one of three ViewDataBinding classes, and
 * lists the base-adapters mapper as its single dependency. The static table gives each known id a
 * case number from 1 to 3. b checks the view's tag against the expected string for that case, then
 * either returns a new binding or throws. Cases 1 and 3 build the binding from the array returned
 * by g, clear the scroll view's tag, store the binding on the root view and set dirtyFlags under
 * its lock before calling j.
 */
package uk.gov.talvalor.idcheck.ui.presentation;

import databinding.DataBinderMapper;
import databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import presentationbinding.DialogErrorOfflineBinding;
import presentationbinding.DialogStartAgainBinding;
import presentationbinding.FragmentOffboardingConfirmationAbortedDadBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layoutId values, and values 1 to 3 select the switch case in b. A missing key reads
   * as 0 and is treated as unknown.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    layoutIds.put(2131558456, 1);
    layoutIds.put(2131558459, 2);
    layoutIds.put(2131558481, 3);
  }

  /**
   * Returns a new one-element list on each call.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding b(View view, int layoutId) {
    // An id not in the table gives 0 and goes straight to return null without the tag being read.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1:  {
          if("layout/dialog_error_offline_0".equals(tag)) {
            // Count 6, indices 0 to 5: 0 is the scroll view, 1 the LinearLayout, 2 the image, 3
            // and 4 the text views, and 5 the button. The constructor takes textView4, the scroll
            // view and the button, in that order.
            Object[] bindings = ViewDataBinding.g(view, 6, DialogErrorOfflineBinding.viewsWithIds);
            AppCompatImageView imageView = (AppCompatImageView) bindings[2];
            AppCompatTextView textView4 = (AppCompatTextView) bindings[4];
            LinearLayout layout = (LinearLayout) bindings[1];
            NestedScrollView scrollView = (NestedScrollView) bindings[0];
            MaterialButton button = (MaterialButton) bindings[5];
            AppCompatTextView textView3 = (AppCompatTextView) bindings[3];
            DialogErrorOfflineBinding binding = new DialogErrorOfflineBinding(view, textView4, scrollView, button);
            // Starts at -1L, then is replaced by 1L (bit 0 alone) under the binding's lock, just
            // before j.
            binding.dirtyFlags = -1L;
            binding.scrollView.setTag(null);
            // registers the binding on its root view
            view.setTag(2131362020, binding);
            synchronized (binding) {
              binding.dirtyFlags = 1L;
            }
            binding.j();
            return binding;
          }
          throw new IllegalArgumentException("The tag for dialog_error_offline is invalid. Received: " + tag);
        }
        case  2:  {
          if("layout/dialog_start_again_0".equals(tag)) {
            // Case 2 passes the root view alone to the constructor, with no call to g and no
            // dirtyFlags set here.
            return new DialogStartAgainBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_start_again is invalid. Received: " + tag);
        }
        case  3:  {
          if("layout/fragment_offboarding_confirmation_aborted_dad_0".equals(tag)) {
            // Count 4: index 0 is the scroll view, 1 the LinearLayout, and 2 and 3 the text views.
            // Only the scroll view goes to the constructor.
            Object[] bindings = ViewDataBinding.g(view, 4, FragmentOffboardingConfirmationAbortedDadBinding.viewsWithIds);
            NestedScrollView scrollView = (NestedScrollView) bindings[0];
            AppCompatTextView textView3 = (AppCompatTextView) bindings[3];
            LinearLayout layout = (LinearLayout) bindings[1];
            AppCompatTextView textView2 = (AppCompatTextView) bindings[2];
            FragmentOffboardingConfirmationAbortedDadBinding binding =
                new FragmentOffboardingConfirmationAbortedDadBinding(view, scrollView);
            binding.dirtyFlags = -1L;
            binding.scrollView.setTag(null);
            view.setTag(2131362020, binding);
            synchronized (binding) {
              binding.dirtyFlags = 1L;
            }
            binding.j();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_offboarding_confirmation_aborted_dad is invalid. Received: " + tag);
        }
      }
    }
    // Only ids absent from layoutIds reach here, since each of the three cases returns or throws.
    return null;
  }

  /**
   * An empty array returns null. When views[0] has no tag for a known id, RuntimeException is
   * thrown. Every other input returns null.
   */
  @Override
  public final ViewDataBinding c(View[] views, int layoutId) {
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
