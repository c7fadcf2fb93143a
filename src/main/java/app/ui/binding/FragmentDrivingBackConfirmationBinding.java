/*
 * Binds the licence back confirmation layout to the BackScanConfirmViewModel held in
 * ImageTwoButtonBinding's public viewModel field. executeBindings reads and clears the bits under
 * the object lock and moves LiveData slot 0 to the current commitInProgress. On the first pass it
 * also attaches the two listeners that route clicks to onListenerEvent. After construction only
 * onFieldChange sets bits; assigning viewModel sets none, so the new value is read at the next
 * pass that runs.
 */
package app.ui.binding;

import confirmationoptions.BackConfirmationNavOption;
import app.helpers.ImageViewUtilsKt;
import app.ui.callbacks.BindingCallback;
import app.ui.listeners.BindingClickListener;
import licence.back.confirmation.BackScanConfirmViewModel;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.R;

/**
 * Shows the Bitmap held by commitInProgress and sends Awaiting (confirm: commit) or Error from the two buttons. Flag
 * bits: 1 means the LiveData changed, 4 means first bind. Bit 2 is never set in this class.
 */
public final class FragmentDrivingBackConfirmationBinding extends ImageTwoButtonBinding implements BindingCallback {
    public final BindingClickListener _internalCallback1;
    public final BindingClickListener _internalCallback2;
    public long pendingFlags;
    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        // Only slot 4 has a key; the constructor still casts slots 0 to 3.
        sparseIntArray.put(2131362698, 4);
    }

    public FragmentDrivingBackConfirmationBinding(View view) {
        this(view, mapBindings(view, 5, viewIdMap));
    }

    private FragmentDrivingBackConfirmationBinding(View view, Object[] mapBindings) {
        // Slot order: 0 scroll, 1 image, 2 primary, 3 secondary.
        super(view, (NestedScrollView) mapBindings[0], (AppCompatImageView) mapBindings[1], (MaterialButton) mapBindings[2], (MaterialButton) mapBindings[3]);
        // Bound view without a field of its own; the cast still checks its type.
        AppCompatTextView contentText = (AppCompatTextView) mapBindings[4];
        this.pendingFlags = -1;
        this.contentScroll.setTag(null);
        this.iconView.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        setRootTag(view);
        // Both listeners are built before requestRebind, since the first pass attaches them.
        this._internalCallback1 = new BindingClickListener(1, 1, this);
        this._internalCallback2 = new BindingClickListener(2, 1, this);
        synchronized (this) {
            // Bit 4 alone: 4 & 7 is nonzero, so the first pass loads the bitmap, and through 4 & 4
            // it attaches the listeners.
            this.pendingFlags = 4;
        }
        requestRebind();
    }

    /**
     * Inflates the licence back confirmation layout, whose binding this is.
     */
    public static FragmentDrivingBackConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so the binding always wraps the new
        // layout; parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_driving_back_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentDrivingBackConfirmationBinding(root);
    }

    @Override
    public void onListenerEvent(int i) {
        // Ids match the listeners' first argument: 1 is _internalCallback1 on primaryButton, which
        // commits (Awaiting), and 2 is _internalCallback2 on secondaryButton (Error). Clicks while no view
        // model is set are dropped.
        if (i != 1) {
            if (i == 2) {
                BackScanConfirmViewModel backScanConfirmViewModel = this.viewModel;
                if (backScanConfirmViewModel != null) {
                    // postValue may be called from any thread. Observers get the value later on
                    // the main thread, and if several posts come before then, only the last is
                    // delivered.
                    backScanConfirmViewModel.commitRequest.postValue(BackConfirmationNavOption.Error.INSTANCE);
                }
            }
            return;
        }
        BackScanConfirmViewModel backScanConfirmViewModel = this.viewModel;
        if (backScanConfirmViewModel != null) {
            backScanConfirmViewModel.commitRequest.postValue(BackConfirmationNavOption.Awaiting.INSTANCE);
        }
    }

    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            j = this.pendingFlags;
            // Taking the snapshot and clearing it in one locked step means a bit set during the
            // pass waits for the next one.
            this.pendingFlags = 0;
        }
        Bitmap bitmap = null;
        BackScanConfirmViewModel backScanConfirmViewModel = this.viewModel;
        // Example: the LiveData changed, so j = 1; 1 & 7 = 1 re-reads the bitmap, and 1 & 4 = 0
        // leaves the listeners alone. With no bits set, iconView keeps its last bitmap.
        if ((j & 7) != 0) {
            LiveData commitInProgress = backScanConfirmViewModel != null ? backScanConfirmViewModel.commitInProgress : null;
            // Slot 0 pairs with onFieldChange's i == 0 case; with no view model the slot is given
            // null.
            updateLiveDataRegistration(0, commitInProgress);
            if (commitInProgress != null) {
                bitmap = (Bitmap) commitInProgress.getValue();
            }
        }
        if ((j & 7) != 0) {
            // bitmap stays null when there is no view model or LiveData, and that null still goes
            // to setBitmap.
            ImageViewUtilsKt.setBitmap(this.iconView, bitmap);
        }
        if ((j & 4) != 0) {
            this.primaryButton.setOnClickListener(this._internalCallback1);
            this.secondaryButton.setOnClickListener(this._internalCallback2);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.pendingFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int i, int i2, Object obj) {
        // Only slot 0 with change kind 0 sets bit 1 and returns true; any other call returns false
        // and leaves the flags alone.
        if (i == 0) {
            LiveData data = (LiveData) obj;
            if (i2 == 0) {
                synchronized (this) {
                    this.pendingFlags |= 1;
                }
                return true;
            }
        }
        return false;
    }
}
