/*
 * Binds an ErrorViewModel to a message layout built on BaseMessageBinding. Two LiveData strings
 * fill messageView and labelView, a third fills the action button text, and a LiveData drawable is
 * shown at the end of that button. The button's single click listener posts DetailAction into the
 * model. Updates follow the same cycle as the other bindings: onFieldChange() raises one bit per
 * LiveData, and executeBindings() takes the bits under the lock and refreshes only the matching
 * views.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;
import app.helpers.BindingAdapters;
import app.ui.callbacks.BindingCallback;
import app.ui.listeners.BindingClickListener;
import app.errors.DetailAction;
import app.errors.ErrorViewModel;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.widget.TextView;

public final class MessageBinding extends BaseMessageBinding implements BindingCallback {
  // view map
  public static final SparseIntArray viewIdsMap = new SparseIntArray();

  // callback
  public final BindingClickListener clickListener;
  /**
   * Pending update bits. Bits 1 to 8 belong to the four LiveData in registration order, 16 is part
   * of every LiveData mask, and 32 drives the full pass. After construction they are changed only
   * under the instance lock.
   */
  public long dirtyFlags;

  static {
    viewIdsMap.put(2131362005, 4);
    viewIdsMap.put(2131361901, 5);
  }

  public MessageBinding(View view) {
    this(view, DataBindingInflater.mapBindings(view, 6, viewIdsMap));
  }

  private MessageBinding(View view, Object[] mapBindings) {
    super(view, (TextView) mapBindings[2], (NestedScrollView) mapBindings[0],
      (MaterialButton) mapBindings[3], (AppCompatTextView) mapBindings[1]);
    // -1 sets every bit, so hasPendingBindings() is true until the flags are narrowed below.
    this.dirtyFlags = -1L;
    this.messageView.setTag(null);
    this.scrollView.setTag(null);
    this.actionButton.setTag(null);
    this.labelView.setTag(null);
    setRootTag(view);
    // Uses id 1; onListenerEvent does not check the id it receives.
    this.clickListener = new BindingClickListener(1, 1, this);
    synchronized (this) {
      // Only bit 32 is left, and every mask in executeBindings() includes it, so the next pass binds everything
      // and attaches the listener.
      this.dirtyFlags = 32L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    LiveData liveData;
    LiveData liveData2;
    long j;
    // Flags are copied and cleared under the lock, so a bit raised during this pass is kept for
    // the next one.
    synchronized (this) {
      j = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    String str = null;
    ErrorViewModel violationViewModel = this.viewModel;
    Drawable drawable = null;
    String str2 = null;
    String str3 = null;
    // 63 covers bits 1 to 32. Each mask below is one LiveData bit plus 16 and 32: 49 for the
    // drawable, 50 for the message, 52 for the label and 56 for the button text.
    if ((63 & j) != 0) {
      if ((49 & j) != 0) {
        if (violationViewModel != null) {
          liveData2 = violationViewModel.extraLiveData;
        } else {
          liveData2 = null;
        }
        // Local ids 0 to 3 registered here are the i values that onFieldChange() turns into bits
        // 1, 2, 4 and 8.
        updateLiveDataRegistration(0, liveData2);
        if (liveData2 != null) {
          drawable = (Drawable) liveData2.getValue();
        } else {
          drawable = null;
        }
      }
      if ((j & 50) != 0) {
        if (violationViewModel != null) {
          liveData = violationViewModel.contentLiveData;
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(1, liveData);
        if (liveData != null) {
          str = (String) liveData.getValue();
        } else {
          str = null;
        }
      }
      if ((j & 52) != 0) {
        if (violationViewModel != null) {
          liveData2 = violationViewModel.titleLiveData;
        } else {
          liveData2 = null;
        }
        updateLiveDataRegistration(2, liveData2);
        if (liveData2 != null) {
          str2 = (String) liveData2.getValue();
        } else {
          str2 = null;
        }
      }
      if ((j & 56) != 0) {
        if (violationViewModel != null) {
          liveData = violationViewModel.buttonContentLiveData;
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(3, liveData);
        if (liveData != null) {
          str3 = (String) liveData.getValue();
        }
      }
    }
    // For example, a new title raises bit 4 through onFieldChange(2, 0, ...). j is then 4, so only
    // the 52 branch runs and sets labelView.
    if ((50 & j) != 0) {
      BindingAdapters.setText(this.messageView, str);
    }
    if ((49 & j) != 0) {
      // Shows the drawable at the end of the button text, keeping the other compound drawables.
      if (drawable != null) {
        // setCompoundDrawablesRelative() does not size drawables, so the bounds are first set to
        // the drawable's intrinsic size. A null drawable removes the end drawable.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      }
      // Index 0 is start, 1 is top, 2 is end and 3 is bottom; only index 2 is replaced.
      Drawable[] compoundDrawables = this.actionButton.getCompoundDrawablesRelative();
      this.actionButton.setCompoundDrawablesRelative(compoundDrawables[0], compoundDrawables[1], drawable,
        compoundDrawables[3]);
    }
    if ((56 & j) != 0) {
      BindingAdapters.setText(this.actionButton, str3);
    }
    if ((52 & j) != 0) {
      BindingAdapters.setText(this.labelView, str2);
    }
    // The listener is attached only when bit 32 is set.
    if ((32 & j) != 0) {
      this.actionButton.setOnClickListener(this.clickListener);
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }

  /**
   * Maps local ids 0 to 3 to bits 1, 2, 4 and 8 and returns true. Any other local id, or a field
   * id other than 0, returns false and marks nothing.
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
    } else if (i == 3) {
      flag = 8L;
    } else {
      return false;
    }
    if (i2 != 0) {
      return false;
    }
    synchronized (this) {
      this.dirtyFlags |= flag;
    }
    return true;
  }

  /**
   * Posts DetailAction.INSTANCE whatever the id; with no view model set, nothing happens.
   */
  @Override
  public final void onListenerEvent(int i) {
    ErrorViewModel violationViewModel = this.viewModel;
    if (violationViewModel != null) {
      violationViewModel.resettableLiveData.setValue(DetailAction.INSTANCE);
    }
  }
}
