/*
 * Binds the unrecoverable network error dialog's views, which are one button fewer than the
 * recoverable dialog's, with no data behind them: nothing is observed, onFieldChange always
 * returns false and executeBindings only clears pendingFlags. The constructor casts eight mapped
 * views, hands six to SupportTextBinding and sets one pending bit, so a single empty pass runs.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.ui.presentation.buttons.support.SupportButton;

public final class DialogErrorNetworkUnrecoverableBinding extends SupportTextBinding {
    public long pendingFlags;
    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        // The same keys as the recoverable dialog's map, less its slot 8; each value is the slot
        // mapBindings fills, and slot 0 has no key.
        sparseIntArray.put(2131362005, 1);
        sparseIntArray.put(2131361901, 2);
        sparseIntArray.put(2131362698, 3);
        sparseIntArray.put(2131362622, 4);
        sparseIntArray.put(2131362003, 5);
        sparseIntArray.put(2131362633, 6);
        sparseIntArray.put(2131362511, 7);
    }

    public DialogErrorNetworkUnrecoverableBinding(View view) {
        this(view, mapBindings(view, 8, viewIdMap));
    }

    private DialogErrorNetworkUnrecoverableBinding(View view, Object[] mapBindings) {
        // Slot order to the superclass: 5 title, 0 scroll, 7 primary, 4 detail, 6 support button,
        // 3 footer.
        super(view, (AppCompatTextView) mapBindings[5], (NestedScrollView) mapBindings[0], (MaterialButton) mapBindings[7], (AppCompatTextView) mapBindings[4], (SupportButton) mapBindings[6], (AppCompatTextView) mapBindings[3]);
        // Bound views without fields of their own; the casts still check their types.
        AppCompatImageView iconView = (AppCompatImageView) mapBindings[2];
        LinearLayout layout = (LinearLayout) mapBindings[1];
        this.pendingFlags = -1;
        this.contentScroll.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Bit 1 alone; nothing in this class sets another bit.
            this.pendingFlags = 1;
        }
        requestRebind();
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
