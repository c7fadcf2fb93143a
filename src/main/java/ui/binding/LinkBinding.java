/*
 * Binding with no variables or listeners over a title, a second text view, a scroll view and a
 * button passed in by the caller. executeBindings only clears pendingFlags, which starts at 0.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

public final class LinkBinding extends LinkBindingBase {

    public long pendingFlags;

    /**
     * Pairs seven ids with slots 1 to 7; the constructor here takes its views directly instead of
     * mapping them.
     */
    public static final SparseIntArray VIEW_IDS;

    @Override
    public final void executeBindings()
    {
        synchronized (this)
        {pendingFlags = 0L;}
    }

    @Override
    public final boolean hasPendingBindings()
    {
        synchronized (this)
        { if (pendingFlags == 0L) {return false;} }
        return true;
    }

    @Override
    public final boolean onFieldChange(int bindingId, int fieldId, Object obj)
    { return false; }

    public LinkBinding(View root, AppCompatTextView titleText, AppCompatTextView subtitleText,
                NestedScrollView scrollView, MaterialButton actionButton) {
        // subtitleText is handed to the base's bodyText parameter.
        super(root,
                titleText,
                subtitleText,
                scrollView,
                actionButton);
    }

    static {
        SparseIntArray viewIds = new SparseIntArray();
        VIEW_IDS = viewIds;
        viewIds.put(2131362005, 1);
        viewIds.put(2131361901, 2);
        viewIds.put(2131362698, 3);
        viewIds.put(2131362003, 4);
        viewIds.put(2131361957, 5);
        viewIds.put(2131362511, 6);
        viewIds.put(2131362018, 7);
    }
}
