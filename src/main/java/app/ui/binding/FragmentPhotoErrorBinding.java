/*
 * Binds the photo error layout's views with no data behind them: nothing is observed,
 * onFieldChange always returns false and executeBindings only clears pendingFlags. The views
 * arrive already cast from ThreeButtonBinding.inflate.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

public final class FragmentPhotoErrorBinding extends ThreeButtonBinding {
    public long pendingFlags;
    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        // Each value is the slot, 1 to 6, that mapBindings fills for that key;
        // ThreeButtonBinding.inflate passes this map and casts slots 0 to 6.
        sparseIntArray.put(2131362698, 1);
        sparseIntArray.put(2131362626, 2);
        sparseIntArray.put(2131362003, 3);
        sparseIntArray.put(2131362501, 4);
        sparseIntArray.put(2131362511, 5);
        sparseIntArray.put(2131362572, 6);
    }

    public FragmentPhotoErrorBinding(View view, AppCompatTextView textView, NestedScrollView nestedScrollView, AppCompatImageView imageView, MaterialButton materialButton, MaterialButton materialButton2, AppCompatTextView textView2, AppCompatTextView textView3) {
        // pendingFlags keeps its default 0, so hasPendingBindings is false from the start.
        super(view, textView, nestedScrollView, imageView, materialButton, materialButton2, textView2, textView3);
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.pendingFlags = 0;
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
        return false;
    }
}
