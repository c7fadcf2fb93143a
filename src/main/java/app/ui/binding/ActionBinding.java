/*
 * Binds an ErrorViewModel to five views of an inflated layout. Three of the model's LiveData
 * strings set the texts of titleView, valueView and primaryButton, and the two buttons post action
 * objects back into the model. The constructor marks the bindings dirty and requests a rebind.
 * executeBindings() then reads the dirty bits under the instance lock, re-reads and re-registers
 * only the LiveData whose bits are set, and updates the matching views. onFieldChange() raises one
 * bit per observed LiveData, and onListenerEvent() turns clicks into values on resettableLiveData.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;
import app.helpers.BindingAdapters;
import app.ui.callbacks.BindingCallback;
import app.ui.listeners.BindingClickListener;
import app.errors.ConfirmAction;
import app.errors.DetailAction;
import app.errors.ErrorViewModel;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

public final class ActionBinding extends BaseActionBinding implements BindingCallback {
  // view map
  public static final SparseIntArray viewIdsMap = new SparseIntArray();

  // callback
  public final BindingClickListener primaryClickListener;
  public final BindingClickListener secondaryClickListener;
  /**
   * Bits of pending updates. Bits 1, 2 and 4 belong to the three observed LiveData, bit 8 is part
   * of all three text masks, and bit 16 drives the full pass. After construction it is read and
   * written only inside blocks synchronized on this binding.
   */
  public long dirtyFlags;

  static {
    viewIdsMap.put(2131362005, 5);
    viewIdsMap.put(2131361901, 6);
  }

  public ActionBinding(View view) {
    // mapBindings returns seven slots, and the constructor casts slots 0 to 4 to the view types it
    // expects, so a layout with other view types there throws ClassCastException.
    this(view, DataBindingInflater.mapBindings(view, 7, viewIdsMap));
  }

  private ActionBinding(View view, Object[] mapBindings) {
    super(view, (AppCompatTextView) mapBindings[2],
      (NestedScrollView) mapBindings[0], (MaterialButton) mapBindings[3], (MaterialButton) mapBindings[4],
      (AppCompatTextView) mapBindings[1]);
    // -1 has every bit set, so hasPendingBindings() reports true until the flags are narrowed
    // below.
    this.dirtyFlags = -1L;
    this.titleView.setTag(null);
    this.scrollView.setTag(null);
    this.primaryButton.setTag(null);
    this.secondaryButton.setTag(null);
    this.valueView.setTag(null);
    setRootTag(view);
    // The first argument matches the case in onListenerEvent: 2 posts ConfirmAction for the
    // secondary button, and 1 posts DetailAction for the primary button.
    this.secondaryClickListener = new BindingClickListener(2, 1, this);
    this.primaryClickListener = new BindingClickListener(1, 1, this);
    synchronized (this) {
      // Only bit 16 is left, and every mask in executeBindings() includes it, so the next pass sets all texts
      // and both listeners.
      this.dirtyFlags = 16L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    LiveData liveData;
    LiveData liveData2;
    long j;
    // Flags are copied and cleared under the lock, so a bit raised by onFieldChange() during this
    // pass survives for the next one.
    synchronized (this) {
      j = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    String str = null;
    ErrorViewModel errorViewModel = this.viewModel;
    String str2 = null;
    String str3 = null;
    // 31 covers bits 1 to 16. Each mask below is its own LiveData bit plus 8 and 16. For example,
    // a title change raises bit 2, so j is 2, only the 26 branch runs, and only valueView is
    // updated.
    if ((j & 31) != 0) {
      if ((j & 25) != 0) {
        if (errorViewModel != null) {
          liveData2 = errorViewModel.contentLiveData;
        }
        else {
          liveData2 = null;
        }
        // Registers the LiveData under local id 0, which is the id onFieldChange() later receives
        // for it. With a null view model the LiveData is null and the bound text becomes null.
        updateLiveDataRegistration(0, liveData2);
        if (liveData2 != null) {
          str2 = (String) liveData2.getValue();
        }
        else {
          str2 = null;
        }
      }
      if ((j & 26) != 0) {
        if (errorViewModel != null) {
          liveData = errorViewModel.titleLiveData;
        }
        else {
          liveData = null;
        }
        updateLiveDataRegistration(1, liveData);
        if (liveData != null) {
          str = (String) liveData.getValue();
        }
        else {
          str = null;
        }
      }
      if ((j & 28) != 0) {
        if (errorViewModel != null) {
          liveData2 = errorViewModel.buttonContentLiveData;
        }
        else {
          liveData2 = null;
        }
        updateLiveDataRegistration(2, liveData2);
        if (liveData2 != null) {
          str3 = (String) liveData2.getValue();
        }
      }
    }
    // Listeners are attached only when bit 16 is set, not on every LiveData change.
    if ((j & 16) != 0) {
      this.primaryButton.setOnClickListener(this.primaryClickListener);
      this.secondaryButton.setOnClickListener(this.secondaryClickListener);
    }
    if ((j & 28) != 0) {
      BindingAdapters.setText(this.primaryButton, str3);
    }
    if ((25 & j) != 0) {
      BindingAdapters.setText(this.titleView, str2);
    }
    if ((j & 26) != 0) {
      BindingAdapters.setText(this.valueView, str);
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }

  /**
   * Maps local id 0, 1 or 2 to bit 1, 2 or 4 and returns true. For example, i = 2 raises bit 4,
   * and the next pass takes the 28 branch and resets the primaryButton text. Any other local id
   * returns false and marks nothing.
   */
  @Override
  public final boolean onFieldChange(int i, int i2, Object obj) {
    // Each observed LiveData owns one dirty bit, in registration order.
    long flag;
    if (i == 0) {
      flag = 1L;
    } else if (i == 1) {
      flag = 2L;
    } else if (i == 2) {
      flag = 4L;
    } else {
      return false;
    }
    // Only field id 0 marks a bit; any other field id of the same LiveData returns false.
    if (i2 != 0) {
      return false;
    }
    synchronized (this) {
      this.dirtyFlags |= flag;
    }
    return true;
  }

  /**
   * Id 1 (primary button) posts DetailAction.INSTANCE and id 2 (secondary button) posts
   * ConfirmAction.INSTANCE into resettableLiveData. With no view model set, or with any other id,
   * the click does nothing.
   */
  @Override
  public final void onListenerEvent(int i) {
    if (i == 1) {
      ErrorViewModel errorViewModel = this.viewModel;
      if (errorViewModel != null) {
        errorViewModel.resettableLiveData.setValue(DetailAction.INSTANCE);
      }
    }
    else if (i == 2) {
      ErrorViewModel errorViewModel2 = this.viewModel;
      if (errorViewModel2 != null) {
        errorViewModel2.resettableLiveData.setValue(ConfirmAction.INSTANCE);
      }
    }
  }
}
