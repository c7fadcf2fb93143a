/*
 * Binds a LicenceFrontConfirmationViewModel to a confirmation layout. Three LiveData strings set
 * the title, body and action button texts, two LiveData bitmaps set the top image and the text
 * image, and the action and cancel buttons post Confirm or Cancel to the model's result state.
 * Unlike the other bindings, it extends DataBindingInflater directly and assigns every view field
 * itself. Construction marks a full pass and requests a rebind; onFieldChange() then raises one
 * bit per LiveData, and executeBindings() re-reads only the LiveData whose bits are set.
 */
package app.ui.binding;

import app.confirmation.ConfirmationOption;
import app.databinding.DataBindingInflater;
import app.helpers.BindingAdapters;
import app.ui.callbacks.BindingCallback;
import app.ui.listeners.BindingClickListener;
import app.licence.front.LicenceFrontConfirmationViewModel;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.R;

public final class DetailBinding extends DataBindingInflater implements BindingCallback {
  public static final int DEFAULT_ID;
  public final MaterialButton buttonAction;
  public final MaterialButton buttonCancel;
  public final BindingClickListener mCallback10;
  public final BindingClickListener mCallback9;
  /**
   * Pending update bits. Bits 1 to 16 belong to the five LiveData in registration order, 32 is
   * part of every LiveData mask, and 64 drives the full pass. After construction they are changed
   * only under the instance lock.
   */
  public long mDirtyFlags;
  /**
   * Bound model. While it is null every value reads as null, so texts and images are cleared, and
   * clicks do nothing.
   */
  public LicenceFrontConfirmationViewModel mViewModel;
  public final NestedScrollView scrollView2;
  public final AppCompatTextView textBody;
  public final AppCompatImageView textImage;
  public final AppCompatTextView textTitle;
  public final AppCompatImageView topImage;

  static {
    DEFAULT_ID = 0;
  }

  /**
   * Inflates the licence front confirmation layout, whose binding this is.
   */
  public static DetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_licence_front_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DetailBinding(root);
  }

  public DetailBinding(View view) {
    // Asks mapBindings for seven slots with no id map. The constructor casts each of slots 0 to 6
    // to the type it expects, so other view types there throw ClassCastException.
    this(view, mapBindings(view, 7, null));
  }

  private DetailBinding(View view, Object[] mapBindings) {
    // 5 matches the five LiveData local ids 0 to 4 registered in executeBindings().
    super(5, view, null);
    // -1 sets every bit, so hasPendingBindings() is true until the flags are narrowed below.
    this.mDirtyFlags = -1L;
    AppCompatTextView appCompatTextView = (AppCompatTextView) mapBindings[3];
    this.textTitle = appCompatTextView;
    appCompatTextView.setTag(null);
    NestedScrollView nestedScrollView = (NestedScrollView) mapBindings[0];
    this.scrollView2 = nestedScrollView;
    nestedScrollView.setTag(null);
    AppCompatImageView appCompatImageView = (AppCompatImageView) mapBindings[2];
    this.topImage = appCompatImageView;
    appCompatImageView.setTag(null);
    AppCompatImageView appCompatImageView2 = (AppCompatImageView) mapBindings[4];
    this.textImage = appCompatImageView2;
    appCompatImageView2.setTag(null);
    MaterialButton materialButton = (MaterialButton) mapBindings[5];
    this.buttonAction = materialButton;
    materialButton.setTag(null);
    MaterialButton materialButton2 = (MaterialButton) mapBindings[6];
    this.buttonCancel = materialButton2;
    materialButton2.setTag(null);
    AppCompatTextView appCompatTextView2 = (AppCompatTextView) mapBindings[1];
    this.textBody = appCompatTextView2;
    appCompatTextView2.setTag(null);
    setRootTag(view);
    // The first argument matches the case handled in onListenerEvent: 2 for the cancel button, 1 for
    // the action button.
    this.mCallback10 = new BindingClickListener(2, 1, this);
    this.mCallback9 = new BindingClickListener(1, 1, this);
    synchronized (this) {
      // Only bit 64 is left, and every mask in executeBindings() includes it, so the next pass sets all
      // texts, images and click listeners.
      this.mDirtyFlags = 64L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    LiveData liveData;
    LiveData liveData2;
    LiveData liveData3;
    LiveData liveData4;
    LiveData liveData5;
    String str;
    String str2;
    String str3;
    Bitmap bitmap;
    long j;
    synchronized (this) {
      // Flags are taken and cleared under the lock, so a change reported to onFieldChange() while views are
      // being set raises its bit again for the next pass instead of being lost.
      j = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    LicenceFrontConfirmationViewModel
      licenceFrontConfirmationViewModel = this.mViewModel;
    Bitmap bitmap2 = null;
    // 127 covers bits 1 to 64. Each mask below is one LiveData bit plus 32 and 64: 97 for the
    // button text, 98 for the title, 100 for the body, 104 for the top image and 112 for the text
    // image.
    if ((127 & j) != 0) {
      if ((j & 97) != 0) {
        if (licenceFrontConfirmationViewModel != null) {
          liveData4 = licenceFrontConfirmationViewModel.buttonTextLiveData;
        } else {
          liveData4 = null;
        }
        // Local id 0 ties buttonTextLiveData to bit 1 in onFieldChange(); ids 1 to 4 do the same
        // for the other LiveData in order.
        updateLiveDataRegistration(0, liveData4);
        if (liveData4 != null) {
          str = (String) liveData4.getValue();
        } else {
          str = null;
        }
      } else {
        // An unselected branch leaves its value null, but the matching view update below uses the
        // same mask and is skipped, so that null is never applied.
        str = null;
      }
      if ((j & 98) != 0) {
        if (licenceFrontConfirmationViewModel != null) {
          liveData3 = licenceFrontConfirmationViewModel.titleLiveData;
        } else {
          liveData3 = null;
        }
        updateLiveDataRegistration(1, liveData3);
        if (liveData3 != null) {
          str2 = (String) liveData3.getValue();
        } else {
          str2 = null;
        }
      } else {
        str2 = null;
      }
      if ((j & 100) != 0) {
        if (licenceFrontConfirmationViewModel != null) {
          liveData2 = licenceFrontConfirmationViewModel.bodyLiveData;
        } else {
          liveData2 = null;
        }
        updateLiveDataRegistration(2, liveData2);
        if (liveData2 != null) {
          str3 = (String) liveData2.getValue();
        } else {
          str3 = null;
        }
      } else {
        str3 = null;
      }
      if ((j & 104) != 0) {
        if (licenceFrontConfirmationViewModel != null) {
          liveData = licenceFrontConfirmationViewModel.topImageLiveData;
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(3, liveData);
        if (liveData != null) {
          bitmap = (Bitmap) liveData.getValue();
        } else {
          bitmap = null;
        }
      } else {
        bitmap = null;
      }
      if ((j & 112) != 0) {
        if (licenceFrontConfirmationViewModel != null) {
          liveData5 = licenceFrontConfirmationViewModel.textImageLiveData;
        } else {
          liveData5 = null;
        }
        updateLiveDataRegistration(4, liveData5);
        if (liveData5 != null) {
          bitmap2 = (Bitmap) liveData5.getValue();
        }
      }
    } else {
      // Reached when j has none of the bits 1 to 64, so every view update below is skipped as
      // well.
      str = null;
      str2 = null;
      str3 = null;
      bitmap = null;
    }
    // For example, a new top image raises bit 8 through onFieldChange(3, 0, ...). j is then 8, so
    // only the 104 branch runs: it reads topImageLiveData and sets topImage.
    if ((j & 98) != 0) {
      BindingAdapters.setText(this.textTitle, str2);
    }
    if ((j & 104) != 0) {
      // A null bitmap clears the image view.
      this.topImage.setImageBitmap(bitmap);
    }
    if ((j & 112) != 0) {
      this.textImage.setImageBitmap(bitmap2);
    }
    if ((j & 97) != 0) {
      BindingAdapters.setText(this.buttonAction, str);
    }
    // Listeners are attached only when bit 64 is set.
    if ((j & 64) != 0) {
      this.buttonAction.setOnClickListener(this.mCallback9);
      this.buttonCancel.setOnClickListener(this.mCallback10);
    }
    if ((j & 100) != 0) {
      BindingAdapters.setText(this.textBody, str3);
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      return this.mDirtyFlags != 0;
    }
  }

  /**
   * Maps local ids 0 to 4 to bits 1, 2, 4, 8 and 16 and returns true. Any other local id, or a
   * field id other than 0, returns false without marking a bit.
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
    } else if (i == 4) {
      flag = 16L;
    } else {
      return false;
    }
    if (i2 != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= flag;
    }
    return true;
  }

  /**
   * Id 1 from the action button posts ConfirmationOption.Confirm, and id 2 from the cancel button
   * posts ConfirmationOption.Cancel, to getResultState(). Other ids and a null model are ignored.
   */
  @Override
  public final void onListenerEvent(int i) {
    if (i != 1) {
      if (i != 2) {
        // do nothing
      } else {
        LicenceFrontConfirmationViewModel viewModel =
          this.mViewModel;
        if (viewModel != null) {
          viewModel.getResultState().setValue(ConfirmationOption.Cancel);
        }
      }
    } else {
      LicenceFrontConfirmationViewModel viewModel2 = this.mViewModel;
      if (viewModel2 != null) {
        viewModel2.getResultState().setValue(ConfirmationOption.Confirm);
      }
    }
  }
}
