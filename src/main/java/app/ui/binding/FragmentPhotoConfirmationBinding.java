/*
 * Binds the photo confirmation layout to a DocumentPreviewViewModel: the current bitmapLiveData
 * value fills imageView, and the action button posts ConfirmationOption.Confirm to actionLiveData.
 * The pendingFlags bits are 1 when bitmapLiveData changes, 2 when setViewModel runs and 4 on the
 * first bind. executeBindings reads and clears them under the object lock and refreshes only what
 * they cover.
 */
package app.ui.binding;

import app.confirmation.ConfirmationOption;
import app.helpers.ImageViewUtilsKt;
import app.ui.callbacks.BindingCallback;
import app.ui.listeners.BindingClickListener;
import documentpreview.DocumentPreviewViewModel;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

public final class FragmentPhotoConfirmationBinding extends ImageButtonBinding implements BindingCallback {
    public final BindingClickListener _internalCallback2;
    public long pendingFlags;
    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        // Keys exist for slots 3 and 4 only; slots 0 to 2 are cast without one.
        sparseIntArray.put(2131362698, 3);
        sparseIntArray.put(2131362626, 4);
    }

    public FragmentPhotoConfirmationBinding(View view) {
        this(view, mapBindings(view, 5, viewIdMap));
    }

    private FragmentPhotoConfirmationBinding(View view, Object[] mapBindings) {
        // Slot order: 0 scroll, 1 image, 2 action button, 3 caption.
        super(view, (NestedScrollView) mapBindings[0], (AppCompatImageView) mapBindings[1], (MaterialButton) mapBindings[2], (AppCompatTextView) mapBindings[3]);
        // Bound view without a field of its own; the cast still checks its type.
        AppCompatTextView extraText = (AppCompatTextView) mapBindings[4];
        this.pendingFlags = -1L;
        this.contentScroll.setTag(null);
        this.imageView.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(view);
        // Its id, 1, is never checked, because onListenerEvent treats every event alike. It is
        // built before requestRebind, since the first pass attaches it.
        this._internalCallback2 = new BindingClickListener(1, 1, this);
        synchronized (this) {
            // Bit 4 alone: 4 & 7 and 4 & 4 are both nonzero, so the first pass loads the bitmap
            // and attaches the listener.
            this.pendingFlags = 4;
        }
        requestRebind();
    }

    @Override
    public void onListenerEvent(int i) {
        // A click while no view model is set does nothing; postValue may be called from any
        // thread.
        DocumentPreviewViewModel documentPreviewViewModel = this.viewModel;
        if (documentPreviewViewModel != null) {
            documentPreviewViewModel.actionLiveData.postValue(ConfirmationOption.Confirm);
        }
    }

    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            j = this.pendingFlags;
            this.pendingFlags = 0;
        }
        Bitmap bitmap = null;
        DocumentPreviewViewModel documentPreviewViewModel = this.viewModel;
        // Example: after setViewModel, j = 2; 2 & 7 = 2 moves slot 0 to the new bitmapLiveData and
        // shows its value, while 2 & 4 = 0 leaves the listener alone.
        if ((j & 7) != 0) {
            LiveData bitmapLiveData = documentPreviewViewModel != null ? documentPreviewViewModel.bitmapLiveData : null;
            updateLiveDataRegistration(0, bitmapLiveData);
            if (bitmapLiveData != null) {
                bitmap = (Bitmap) bitmapLiveData.getValue();
            }
        }
        if ((j & 7) != 0) {
            ImageViewUtilsKt.setBitmap(this.imageView, bitmap);
        }
        if ((j & 4) != 0) {
            this.actionButton.setOnClickListener(this._internalCallback2);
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
        // Only slot 0 with change kind 0 sets bit 1 and returns true; anything else returns false.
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

    @Override
    public void setViewModel(DocumentPreviewViewModel documentPreviewViewModel) {
        // The view model is stored before bit 2 is set, so the pass that requestRebind leads to
        // reads the new one.
        this.viewModel = documentPreviewViewModel;
        synchronized (this) {
            this.pendingFlags |= 2;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }
}
