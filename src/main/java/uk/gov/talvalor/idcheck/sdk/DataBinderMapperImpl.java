/*
 * Maps a numeric layout id and a tagged inflated view to a concrete ViewDataBinding for eighteen
 * layouts, and names two other mappers as dependencies. The static table turns each known id into
 * a case number from 1 to 18. b reads that number, checks the root view's tag against the one
 * expected string for that case, and then either constructs the binding or throws. Fourteen cases
 * pass the view straight to a binding constructor. The other four build the binding from the array
 * returned by g, clear child tags, store the binding on the root view, set dirtyFlags under the
 * binding's lock and call j. c only validates a tag and never builds a binding.
 */
package uk.gov.talvalor.idcheck.sdk;

import databinding.DataBinderMapper;
import databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.ActionBinding;
import app.ui.binding.ActionButtonsBinding;
import app.ui.binding.ButtonsBinding;
import app.ui.binding.CameraPermissionBinding;
import app.ui.binding.ContentBinding;
import app.ui.binding.DetailBinding;
import app.ui.binding.DetailBinding2;
import app.ui.binding.DialogErrorNetworkRecoverableBinding;
import app.ui.binding.DialogErrorNetworkUnrecoverableBinding;
import app.ui.binding.FragmentDrivingBackConfirmationBinding;
import app.ui.binding.FragmentPhotoConfirmationBinding;
import app.ui.binding.FragmentPhotoErrorBinding;
import app.ui.binding.FragmentSubmitInformationBinding;
import app.ui.binding.FragmentUnsupportedDocumentTypeErrorBinding;
import app.ui.binding.MessageBinding;
import app.ui.binding.ProfileBinding;
import app.ui.binding.SummaryBinding;
import app.ui.binding.SummaryBinding2;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are the layoutId values that b and c accept, and values are the case numbers 1 to 18 used
   * by the switch in b. The capacity of 18 matches the eighteen puts. SparseIntArray.get returns 0
   * for a missing key, so 0 is never used as a case number and can mean unknown.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(18);

  static {
    // Adding a layout needs both a put here with the next case number and a matching case in b.
    // With a put but no case, b checks the tag and then returns null for that id.
    layoutIds.put(2131558454, 1);
    layoutIds.put(2131558455, 2);
    layoutIds.put(2131558457, 3);
    layoutIds.put(2131558466, 4);
    layoutIds.put(2131558467, 5);
    layoutIds.put(2131558468, 6);
    layoutIds.put(2131558470, 7);
    layoutIds.put(2131558471, 8);
    layoutIds.put(2131558472, 9);
    layoutIds.put(2131558473, 10);
    layoutIds.put(2131558477, 11);
    layoutIds.put(2131558484, 12);
    layoutIds.put(2131558485, 13);
    layoutIds.put(2131558487, 14);
    layoutIds.put(2131558488, 15);
    layoutIds.put(2131558489, 16);
    layoutIds.put(2131558497, 17);
    layoutIds.put(2131558499, 18);
  }

  /**
   * Builds a new two-element list on each call, holding the base-adapters mapper and the
   * presentation package's mapper.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new uk.gov.talvalor.idcheck.ui.presentation.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null when layoutId is not in layoutIds. For a known id, a null tag on view throws
   * RuntimeException, and a tag that is not the exact expected string throws
   * IllegalArgumentException. Example: layoutId 2131558457 gives case 3, and a view tagged
   * layout/dialog_permission_request_0 yields a CameraPermissionBinding.
   */
  @Override
  public final ViewDataBinding b(View view, int layoutId) {
    // A missing key yields 0, which fails the check below and falls through to the final return
    // null without the tag being read.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so any known id whose view has no tag fails here,
      // whatever its case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1:  {
          // The match uses String.equals on the literal, so a tag with another suffix such as _1,
          // or a tag that is not a String, falls to the throw.
          if("layout/dialog_error_network_recoverable_0".equals(tag)) {
            return new DialogErrorNetworkRecoverableBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_error_network_recoverable is invalid. Received: " + tag);
        }
        case  2:  {
          if("layout/dialog_error_network_unrecoverable_0".equals(tag)) {
            return new DialogErrorNetworkUnrecoverableBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_error_network_unrecoverable is invalid. Received: " + tag);
        }
        case  3:  {
          if("layout/dialog_permission_request_0".equals(tag)) {
            return new CameraPermissionBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_request is invalid. Received: " + tag);
        }
        case  4:  {
          if("layout/fragment_driving_back_confirmation_0".equals(tag)) {
            return new FragmentDrivingBackConfirmationBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_driving_back_confirmation is invalid. Received: " + tag);
        }
        // Several cases return classes whose names differ from the layout name; for example, case
        // 5 returns DetailBinding and case 10 returns SummaryBinding2. The tag string, not the
        // class name, identifies the layout.
        case  5:  {
          if("layout/fragment_driving_front_confirmation_0".equals(tag)) {
            return new DetailBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_driving_front_confirmation is invalid. Received: " + tag);
        }
        case  6:  {
          if("layout/fragment_driving_instructions_0".equals(tag)) {
            return new DetailBinding2(view);
          }
          throw new IllegalArgumentException("The tag for fragment_driving_instructions is invalid. Received: " + tag);
        }
        case  7:  {
          if("layout/fragment_error_0".equals(tag)) {
            return new ActionBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_error is invalid. Received: " + tag);
        }
        case  8:  {
          if("layout/fragment_error_single_button_0".equals(tag)) {
            return new MessageBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_error_single_button is invalid. Received: " + tag);
        }
        case  9:  {
          if("layout/fragment_error_start_journey_0".equals(tag)) {
            return new SummaryBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_error_start_journey is invalid. Received: " + tag);
        }
        case  10:  {
          if("layout/fragment_face_scan_instructions_0".equals(tag)) {
            return new SummaryBinding2(view);
          }
          throw new IllegalArgumentException("The tag for fragment_face_scan_instructions is invalid. Received: " + tag);
        }
        case  11:  {
          if("layout/fragment_generic_error_0".equals(tag)) {
            return new ButtonsBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_generic_error is invalid. Received: " + tag);
        }
        case  12:  {
          if("layout/fragment_passport_chip_info_confirmation_0".equals(tag)) {
            // g is given the root view, a count of 15 and ProfileBinding.viewsWithIds. Its result
            // is indexed 0 to 14 below, with index 0 cast to NestedScrollView and 14 to
            // MaterialButton, so the count and every cast must stay in step with this layout.
            Object[] bindings = ViewDataBinding.g(view, 15, ProfileBinding.viewsWithIds);
            AppCompatTextView textView3 = (AppCompatTextView) bindings[3];
            View plainView10 = (View) bindings[10];
            AppCompatTextView textView9 = (AppCompatTextView) bindings[9];
            AppCompatTextView textView4 = (AppCompatTextView) bindings[4];
            View plainView12 = (View) bindings[12];
            AppCompatTextView textView11 = (AppCompatTextView) bindings[11];
            AppCompatTextView textView2 = (AppCompatTextView) bindings[2];
            View plainView8 = (View) bindings[8];
            AppCompatTextView textView7 = (AppCompatTextView) bindings[7];
            AppCompatTextView textView5 = (AppCompatTextView) bindings[5];
            AppCompatTextView textView13 = (AppCompatTextView) bindings[13];
            NestedScrollView scrollView = (NestedScrollView) bindings[0];
            AppCompatImageView imageView = (AppCompatImageView) bindings[1];
            MaterialButton button = (MaterialButton) bindings[14];
            AppCompatTextView textView6 = (AppCompatTextView) bindings[6];
            // Arguments follow the constructor's order, not array order: indices 3, 10, 4, 12, 2,
            // 8, 5, 0, 1 and 14 after the root view. Reordering these locals silently swaps views
            // of the same type.
            ProfileBinding binding = new ProfileBinding(view, textView3, plainView10, textView4, plainView12, textView2,
                plainView8, textView5, scrollView, imageView, button);
            // Sets all 64 bits as the starting value, before the child tags are cleared and the
            // binding is stored on the root view.
            binding.dirtyFlags = -1L;
            // Reads these views back through the binding's fields, so the constructor must have
            // assigned them before these calls run.
            binding.textView3.setTag(null);
            binding.textView4.setTag(null);
            binding.textView2.setTag(null);
            binding.textView5.setTag(null);
            binding.scrollView.setTag(null);
            binding.imageView.setTag(null);
            // registers the binding on its root view
            view.setTag(2131362020, binding);
            // Assigned while holding the binding's own monitor. 64L is bit 6 alone and replaces
            // the -1L set above; j is called only after the lock is released.
            synchronized (binding) {
              binding.dirtyFlags = 64L;
            }
            // j runs once, after the binding is fully built and stored on the view, and before it
            // is returned.
            binding.j();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_passport_chip_info_confirmation is invalid. Received: " + tag);
        }
        case  13:  {
          if("layout/fragment_passport_nfc_instructions_0".equals(tag)) {
            return new ContentBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_passport_nfc_instructions is invalid. Received: " + tag);
        }
        case  14:  {
          if("layout/fragment_passport_photo_instructions_0".equals(tag)) {
            return new ActionButtonsBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_passport_photo_instructions is invalid. Received: " + tag);
        }
        case  15:  {
          if("layout/fragment_photo_confirmation_0".equals(tag)) {
            return new FragmentPhotoConfirmationBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_confirmation is invalid. Received: " + tag);
        }
        case  16:  {
          if("layout/fragment_photo_error_0".equals(tag)) {
            // Follows the same sequence as case 12, with a count of 7 and indices 0 to 6. Index 0
            // is the scroll view, 4 the image, 5 and 6 the two buttons, and 1 to 3 the text views.
            Object[] bindings = ViewDataBinding.g(view, 7, FragmentPhotoErrorBinding.viewsWithIds);
            AppCompatTextView textView3 = (AppCompatTextView) bindings[3];
            NestedScrollView scrollView = (NestedScrollView) bindings[0];
            AppCompatImageView imageView = (AppCompatImageView) bindings[4];
            MaterialButton button5 = (MaterialButton) bindings[5];
            MaterialButton button6 = (MaterialButton) bindings[6];
            AppCompatTextView textView2 = (AppCompatTextView) bindings[2];
            AppCompatTextView textView1 = (AppCompatTextView) bindings[1];
            FragmentPhotoErrorBinding binding = new FragmentPhotoErrorBinding(view, textView3, scrollView, imageView,
                button5, button6, textView2, textView1);
            binding.dirtyFlags = -1L;
            binding.scrollView.setTag(null);
            view.setTag(2131362020, binding);
            synchronized (binding) {
              // The value here is 1L, bit 0 alone, rather than the 64L used in case 12.
              binding.dirtyFlags = 1L;
            }
            binding.j();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_photo_error is invalid. Received: " + tag);
        }
        case  17:  {
          if("layout/fragment_submit_information_0".equals(tag)) {
            // Count 3: index 0 is the scroll view, 1 the text view and 2 the progress indicator.
            // The constructor takes the text view and the scroll view.
            Object[] bindings = ViewDataBinding.g(view, 3, FragmentSubmitInformationBinding.viewsWithIds);
            AppCompatTextView textView = (AppCompatTextView) bindings[1];
            CircularProgressIndicator progressIndicator = (CircularProgressIndicator) bindings[2];
            NestedScrollView scrollView = (NestedScrollView) bindings[0];
            FragmentSubmitInformationBinding binding = new FragmentSubmitInformationBinding(view, textView, scrollView);
            binding.dirtyFlags = -1L;
            binding.textView.setTag(null);
            binding.scrollView.setTag(null);
            view.setTag(2131362020, binding);
            synchronized (binding) {
              // 4L is bit 2 alone, set after the -1L above.
              binding.dirtyFlags = 4L;
            }
            binding.j();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_submit_information is invalid. Received: " + tag);
        }
        case  18:  {
          if("layout/fragment_unsupported_document_type_error_0".equals(tag)) {
            // Count 7: index 0 is the scroll view, 1 the LinearLayout, 2 the image, 3 and 4 the
            // text views, and 5 and 6 the buttons. The constructor receives the scroll view and
            // both buttons.
            Object[] bindings = ViewDataBinding.g(view, 7, FragmentUnsupportedDocumentTypeErrorBinding.viewsWithIds);
            AppCompatImageView imageView = (AppCompatImageView) bindings[2];
            AppCompatTextView textView4 = (AppCompatTextView) bindings[4];
            LinearLayout layout = (LinearLayout) bindings[1];
            NestedScrollView scrollView = (NestedScrollView) bindings[0];
            MaterialButton button5 = (MaterialButton) bindings[5];
            MaterialButton button6 = (MaterialButton) bindings[6];
            AppCompatTextView textView3 = (AppCompatTextView) bindings[3];
            FragmentUnsupportedDocumentTypeErrorBinding binding = new FragmentUnsupportedDocumentTypeErrorBinding(view,
                scrollView, button5, button6);
            binding.dirtyFlags = -1L;
            binding.scrollView.setTag(null);
            view.setTag(2131362020, binding);
            synchronized (binding) {
              binding.dirtyFlags = 1L;
            }
            binding.j();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_unsupported_document_type_error is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layoutId absent from layoutIds, because every case for a known id either
    // returns a binding or throws.
    return null;
  }

  /**
   * Takes an array of views. An empty array gives null before any lookup. For a known id, views[0]
   * must carry a tag or RuntimeException is thrown. No path builds a binding, so every path that
   * does not throw ends in null.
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
