/*
 * Binds the unsupported document type error screen's scroll view and two buttons, which
 * TwoButtonBinding.inflate finds and passes in. Nothing is observed, so executeBindings only
 * clears pendingFlags and onFieldChange always returns false.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

public final class FragmentUnsupportedDocumentTypeErrorBinding extends TwoButtonBinding {
    public long pendingFlags;
    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131362005, 1);
        sparseIntArray.put(2131361901, 2);
        sparseIntArray.put(2131362698, 3);
        sparseIntArray.put(2131362003, 4);
        sparseIntArray.put(2131362511, 5);
        sparseIntArray.put(2131362572, 6);
    }

    public FragmentUnsupportedDocumentTypeErrorBinding(View view, NestedScrollView nestedScrollView, MaterialButton materialButton, MaterialButton materialButton2) {
        // pendingFlags keeps its default 0, so the binding reports nothing pending until a bit is
        // set.
        super(view, nestedScrollView, materialButton, materialButton2);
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
