/*
 * Binds the restart-journey error screen to an ErrorViewModel. Four LiveData values fill the
 * message text, the label text, and the action button's text and end drawable; a button click
 * posts DetailAction.INSTANCE to the view model's resettableLiveData. onFieldChange sets bits 1,
 * 2, 4 and 8 for slots 0 to 3, and the constructor sets bit 32, which also attaches the click
 * listener. executeBindings takes and clears the flags under the lock, then reads and writes only
 * what the masks select.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import app.ui.callbacks.BindingCallback;
import app.databinding.DataBindingInflater;
import app.errors.DetailAction;
import app.errors.ErrorViewModel;
import app.helpers.BindingAdapters;
import app.ui.listeners.BindingClickListener;

import uk.gov.renriria.sdk.R;
import uk.gov.renriria.sdk.widget.TextView;

public final class SummaryBinding extends BaseLabelMessageBinding implements BindingCallback {

    /**
     * Maps view ids to slots 4 and 5 of the six-slot array; the constructor also reads slots 0 to
     * 3, which have no entry here.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put( 2131362005, 4 );
        viewIdMap.put( 2131361901, 5 );
    }

    public final BindingClickListener buttonListener0;
    /**
     * Bits 1 to 8 are one per LiveData slot, bit 16 is in every value mask, and bit 32 is set by
     * the constructor. The -1 initializer is replaced by 32 before the constructor ends.
     */
    public long dirtyFlags = -1L;

    /**
     * Inflates the restart-journey error screen's layout, whose binding this is.
     */
    public static SummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_error_start_journey, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SummaryBinding(root);
    }

    public SummaryBinding(View root) {
        this(root, DataBindingInflater.mapBindings(root, 6, viewIdMap));
    }

    private SummaryBinding(View root, Object[] bindings) {
        super(root
                , (TextView) bindings[2]
                , (NestedScrollView) bindings[0]
                , (MaterialButton) bindings[3]
                , (AppCompatTextView) bindings[1]
        );
        // Views mapped by id that are not kept in fields
        AppCompatImageView iconView = (AppCompatImageView) bindings[5];
        LinearLayout contentLayout = (LinearLayout) bindings[4];
        this.messageView.setTag((Object)null);
        this.scrollView.setTag((Object)null);
        this.actionButton.setTag((Object)null);
        this.labelView.setTag((Object)null);
        this.setRootTag(root);
        this.buttonListener0 = new BindingClickListener(1, 1, this);
        synchronized(this) {
            // Bit 32 is in all four value masks and in the listener mask, so the first pass reads
            // every value and attaches the listener.
            this.dirtyFlags = 32L;
        }

        this.invalidateAll();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int light0, Object viewModelObj) {
        // Slots follow updateLiveDataRegistration in executeBindings: 0 extra drawable, 1 content
        // text, 2 title text, 3 button text. Only light0 0 sets the bit.
        switch (localFieldId) {
        case 0: {
            LiveData viewModelTitleLiveDataLd = (LiveData)viewModelObj;
            if (light0 == 0) {
                synchronized(this) {
                    this.dirtyFlags |= 1L;
                }

                return true;
            }

            return false;
        }
        case 1: {
            LiveData viewModelContentLiveDataLd = (LiveData)viewModelObj;
            if (light0 == 0) {
                synchronized(this) {
                    this.dirtyFlags |= 2L;
                }

                return true;
            }

            return false;
        }
        case 2: {
            LiveData viewModelExtraLiveDataLd = (LiveData)viewModelObj;
            if (light0 == 0) {
                synchronized(this) {
                    this.dirtyFlags |= 4L;
                }

                return true;
            }

            return false;
        }
        case 3: {
            LiveData viewModelButtonContentLiveDataLd = (LiveData)viewModelObj;
            if (light0 == 0) {
                synchronized(this) {
                    this.dirtyFlags |= 8L;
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
        String bindingContentText = null;
        String bindingButtonText = null;
        Drawable bindingExtraDrawable = null;
        ErrorViewModel bindingViewModel = this.viewModel;
        // 63 is the six bits 1, 2, 4, 8, 16 and 32 combined, so a zero snapshot skips every read.
        if ((63L & dirtyFlagsCopy) != 0L) {
            // Each mask is the slot bit plus 16 and 32, as in 49 = 32 + 16 + 1. A change on slot 3
            // alone sets 8: 8 & 56 refreshes the button text, while 8 & 49, 8 & 50 and 8 & 52 are
            // all 0.
            if ((dirtyFlagsCopy & 49L) != 0L) {
                // With no view model the slot is registered with null, and the value stays null
                // but is still written below.
                LiveData viewModelExtraLiveDataLd = bindingViewModel != null ? bindingViewModel.extraLiveData : null;
                this.updateLiveDataRegistration(0, viewModelExtraLiveDataLd);
                if (viewModelExtraLiveDataLd != null) {
                    bindingExtraDrawable = (Drawable)viewModelExtraLiveDataLd.getValue();
                }
            }

            if ((dirtyFlagsCopy & 50L) != 0L) {
                LiveData viewModelContentLiveDataLd = bindingViewModel != null ? bindingViewModel.contentLiveData : null;
                this.updateLiveDataRegistration(1, viewModelContentLiveDataLd);
                if (viewModelContentLiveDataLd != null) {
                    bindingContentText = (String)viewModelContentLiveDataLd.getValue();
                }
            }

            if ((dirtyFlagsCopy & 52L) != 0L) {
                LiveData viewModelTitleLiveDataLd = bindingViewModel != null ? bindingViewModel.titleLiveData : null;
                this.updateLiveDataRegistration(2, viewModelTitleLiveDataLd);
                if (viewModelTitleLiveDataLd != null) {
                    bindingTitleText = (String)viewModelTitleLiveDataLd.getValue();
                }
            }

            if ((dirtyFlagsCopy & 56L) != 0L) {
                LiveData viewModelButtonLiveDataLd = bindingViewModel != null ? bindingViewModel.buttonContentLiveData : null;
                this.updateLiveDataRegistration(3, viewModelButtonLiveDataLd);
                if (viewModelButtonLiveDataLd != null) {
                    bindingButtonText = (String)viewModelButtonLiveDataLd.getValue();
                }
            }
        }

        if ((dirtyFlagsCopy & 50L) != 0L) {
            BindingAdapters.setText(this.messageView, bindingContentText);
        }

        if ((dirtyFlagsCopy & 49L) != 0L) {
            // setCompoundDrawablesRelative uses the drawable's own bounds, so they are set to its
            // intrinsic size first; a null drawable removes the end icon.
            if (bindingExtraDrawable != null) {
                bindingExtraDrawable.setBounds(0, 0, bindingExtraDrawable.getIntrinsicWidth(), bindingExtraDrawable.getIntrinsicHeight());
            }
            // Only the end drawable is replaced; the other compound drawables are kept
            Drawable[] compoundDrawables = this.actionButton.getCompoundDrawablesRelative();
            this.actionButton.setCompoundDrawablesRelative(compoundDrawables[0], compoundDrawables[1], bindingExtraDrawable, compoundDrawables[3]);
        }

        // Only bit 32 attaches the listener, so LiveData changes alone never set it again.
        if ((dirtyFlagsCopy & 32L) != 0L) {
            this.actionButton.setOnClickListener(this.buttonListener0);
        }

        // These masks match those of the reads, so no view receives the null default of a value
        // that was not read.
        if ((dirtyFlagsCopy & 56L) != 0L) {
            BindingAdapters.setText(this.actionButton, bindingButtonText);
        }

        if ((dirtyFlagsCopy & 52L) != 0L) {
            BindingAdapters.setText(this.labelView, bindingTitleText);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void onListenerEvent(int ignored) {
        ErrorViewModel bindingViewModel = this.viewModel;
        if (bindingViewModel != null) {
            bindingViewModel.resettableLiveData.setValue(DetailAction.INSTANCE);
        }

    }
}
