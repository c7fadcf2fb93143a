/*
 * Keeps the chip confirmation views in step with five LiveData values from a ProfileSource view
 * model. Each value has its own dirty bit (1, 2, 4, 8 or 16), which onFieldChange sets when that
 * LiveData changes; setViewModel sets bit 32, and ProfileBindingBase.inflate seeds bit 64.
 * executeBindings takes and clears the flags under the lock, then re-registers and reads only the
 * LiveData whose mask matches. It pushes the values into the title, subtitle, value and footer
 * text views and the logo image. The view model is stored as a ViewModel and cast back to
 * ProfileSource when read.
 */
package app.ui.binding;

import app.helpers.ImageViewUtilsKt;
import app.helpers.BindingAdapters;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.material.button.MaterialButton;

import profile.ProfileSource;

public final class ProfileBinding extends ProfileBindingBase {

    /**
     * Maps view ids to slots 6 to 14 of the fifteen-slot array built in
     * ProfileBindingBase.inflate.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put( 2131362698, 6 );
        viewIdMap.put( 2131362204, 7 );
        viewIdMap.put( 2131362203, 8 );
        viewIdMap.put( 2131362023, 9 );
        viewIdMap.put( 2131362022, 10 );
        viewIdMap.put( 2131362092, 11 );
        viewIdMap.put( 2131362091, 12 );
        viewIdMap.put( 2131362382, 13 );
        viewIdMap.put( 2131362511, 14 );
    }

    /**
     * There is no initializer, so a binding made with the constructor alone starts at 0 until
     * setViewModel or inflate sets a bit.
     */
    public long dirtyFlags;

    public ProfileBinding(View root, AppCompatTextView logoutTxt, View divider1, AppCompatTextView clientValueTxt, View divider2, AppCompatTextView protocolValueTxt, View divider3, AppCompatTextView clientIdTxt, NestedScrollView scroller, AppCompatImageView logo, MaterialButton mbClose) {
        super(root, logoutTxt, divider1, clientValueTxt, divider2, protocolValueTxt, divider3, clientIdTxt, scroller, logo, mbClose);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int light0, Object viewModelObj) {
        // The slot number matches the index passed to updateLiveDataRegistration in
        // executeBindings: 0 value text, 1 subtitle, 2 logo, 3 title, 4 footer. Only light0 0
        // marks the slot dirty; any other light0 or an unknown slot returns false.
        switch (localFieldId) {
        case 0: {
            LiveData viewModelValueLiveDataLd = (LiveData)viewModelObj;
            if (light0 == 0) {
                synchronized(this) {
                    this.dirtyFlags |= 1L;
                }

                return true;
            }

            return false;
        }
        case 1: {
            LiveData viewModelSubtitleLiveDataLd = (LiveData)viewModelObj;
            if (light0 == 0) {
                synchronized(this) {
                    this.dirtyFlags |= 2L;
                }

                return true;
            }

            return false;
        }
        case 2: {
            LiveData viewModelLogoLiveDataLd = (LiveData)viewModelObj;
            if (light0 == 0) {
                synchronized(this) {
                    this.dirtyFlags |= 4L;
                }

                return true;
            }

            return false;
        }
        case 3: {
            LiveData viewModelTitleLiveDataLd = (LiveData)viewModelObj;
            if (light0 == 0) {
                synchronized(this) {
                    this.dirtyFlags |= 8L;
                }

                return true;
            }

            return false;
        }
        case 4: {
            LiveData viewModelFooterLiveDataLd = (LiveData)viewModelObj;
            if (light0 == 0) {
                synchronized(this) {
                    this.dirtyFlags |= 16L;
                }

                return true;
            }

            return false;
        }
        default:
            return false;
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlagsCopy;
        synchronized(this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        String bindingTitleText = null;
        String bindingSubtitleText = null;
        String bindingValueText = null;
        String bindingFooterText = null;
        Bitmap bindingLogoImage = null;
        ViewModel bindingViewModel = this.viewModel;
        // 127 covers all seven bits, so a pass with no flags set reads nothing and changes no
        // view.
        if ((127L & dirtyFlagsCopy) != 0L) {
            // Each mask is the slot's own bit plus 32 and 64, as in 97 = 64 + 32 + 1. A change to
            // the logo alone sets 4; since 4 & 97 is 0, this read is skipped, while 4 & 100 is 4,
            // so the logo is refreshed.
            if ((dirtyFlagsCopy & 97L) != 0L) {
                // With no view model the slot's registration is given null and the value text
                // stays null.
                LiveData viewModelValueLiveDataLd = bindingViewModel != null ? ((ProfileSource) bindingViewModel).getErrorData() : null;
                this.updateLiveDataRegistration(0, viewModelValueLiveDataLd);
                if (viewModelValueLiveDataLd != null) {
                    bindingValueText = (String)viewModelValueLiveDataLd.getValue();
                }
            }

            if ((dirtyFlagsCopy & 98L) != 0L) {
                LiveData viewModelSubtitleLiveDataLd = bindingViewModel != null ? ((ProfileSource) bindingViewModel).getFinishedData() : null;
                this.updateLiveDataRegistration(1, viewModelSubtitleLiveDataLd);
                if (viewModelSubtitleLiveDataLd != null) {
                    bindingSubtitleText = (String)viewModelSubtitleLiveDataLd.getValue();
                }
            }

            if ((dirtyFlagsCopy & 100L) != 0L) {
                LiveData viewModelLogoLiveDataLd = bindingViewModel != null ? ((ProfileSource) bindingViewModel).getOfflineData() : null;
                this.updateLiveDataRegistration(2, viewModelLogoLiveDataLd);
                if (viewModelLogoLiveDataLd != null) {
                    bindingLogoImage = (Bitmap)viewModelLogoLiveDataLd.getValue();
                }
            }

            if ((dirtyFlagsCopy & 104L) != 0L) {
                LiveData viewModelTitleLiveDataLd = bindingViewModel != null ? ((ProfileSource) bindingViewModel).getStartedData() : null;
                this.updateLiveDataRegistration(3, viewModelTitleLiveDataLd);
                if (viewModelTitleLiveDataLd != null) {
                    bindingTitleText = (String)viewModelTitleLiveDataLd.getValue();
                }
            }

            if ((dirtyFlagsCopy & 112L) != 0L) {
                LiveData viewModelFooterLiveDataLd = bindingViewModel != null ? ((ProfileSource) bindingViewModel).getSuccessData() : null;
                this.updateLiveDataRegistration(4, viewModelFooterLiveDataLd);
                if (viewModelFooterLiveDataLd != null) {
                    bindingFooterText = (String)viewModelFooterLiveDataLd.getValue();
                }
            }
        }

        // The masks here repeat those of the reads above, so no view is overwritten with the null
        // default of a value that was not read.
        if ((dirtyFlagsCopy & 104L) != 0L) {
            BindingAdapters.setText(this.titleView, bindingTitleText);
        }

        if ((dirtyFlagsCopy & 98L) != 0L) {
            BindingAdapters.setText(this.subtitleView, bindingSubtitleText);
        }

        if ((dirtyFlagsCopy & 97L) != 0L) {
            BindingAdapters.setText(this.valueView, bindingValueText);
        }

        if ((dirtyFlagsCopy & 112L) != 0L) {
            BindingAdapters.setText(this.footerView, bindingFooterText);
        }

        if ((dirtyFlagsCopy & 100L) != 0L) {
            ImageViewUtilsKt.setBitmap(this.logoView, bindingLogoImage);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void setViewModel(ProfileSource viewModel) {
        // A ProfileSource that is not a ViewModel fails this cast; null is accepted.
        this.viewModel = (ViewModel) viewModel;
        synchronized(this) {
            // Bit 32 is in every field mask, so the next executeBindings re-registers and reads
            // all five LiveData of the new view model.
            this.dirtyFlags |= 32L;
        }

        this.notifyPropertyChanged(3);
        this.invalidateAll();
    }
}
