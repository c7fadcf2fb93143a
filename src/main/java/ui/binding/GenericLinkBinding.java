/*
 * Data binding for a screen whose action button, once bound, sends the default navigation option
 * to the bound RestartViewModel. The constructor maps the layout's views into ten slots, hands
 * them to GenericLinkBindingBase and flags the click listener for attachment; executeBindings
 * consumes that flag. pendingFlags is the shared state, read and reset only under the binding's
 * own lock.
 */
package ui.binding;

import app.ui.callbacks.BindingCallback;
import app.ui.listeners.BindingClickListener;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import restart.NavigationOptionDefault;
import restart.RestartViewModel;

import uk.gov.renriria.ui.presentation.links.generic.GenericLink;

public final class GenericLinkBinding extends GenericLinkBindingBase
    implements BindingCallback
{
    @Override
    public final void onListenerEvent(int sourceId) {
        // sourceId is not read; the only listener made here is the one on actionButton. A null
        // viewModel makes the click do nothing.
        RestartViewModel repeatViewModel = this.viewModel;
        if (repeatViewModel != null) {
            repeatViewModel.getNavigationEvent().setValue(NavigationOptionDefault.INSTANCE);
        }
    }

    /**
     * Bit 0x2 means the click listener still has to be attached; zero means nothing is pending.
     */
    public long pendingFlags = -1L;

    public static final SparseIntArray VIEW_IDS;

    @Override
    public final void executeBindings()
    {
        long flags;
        // Flags are copied and cleared in one locked step, so a flag set during binding is kept
        // for the next pass instead of lost.
        synchronized (this)
        { flags = pendingFlags; pendingFlags = 0L; }
        if ((flags & 0x2L) != 0L)
            actionButton.setOnClickListener(clickListener);
    }

    @Override
    public final boolean hasPendingBindings()
    {
        synchronized (this) {
            if (pendingFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override public final boolean onFieldChange(int localFieldId, int fieldId, Object obj)
    {  return false;  }

    public GenericLinkBinding(View view)
    {
        // VIEW_IDS pairs ids with slots 2 to 9. The constructor reads slot 0 as the scroll view
        // and slot 1 as the button.
        this(view, mapBindings(view, 10, VIEW_IDS));
    }

    private GenericLinkBinding(View view, Object[] bindings)
    {
        super(view,
              (AppCompatTextView)  bindings[5],
              (AppCompatTextView)  bindings[7],
              (AppCompatTextView)  bindings[6],
              (GenericLink)        bindings[8],
              (MaterialButton)     bindings[1],
              (AppCompatTextView)  bindings[3],
              (NestedScrollView)   bindings[0],
              (AppCompatTextView)  bindings[2]);

        MaterialButton bindingBase =
            (MaterialButton) bindings[1];
        bindingBase.setTag(null);

        NestedScrollView bindingBase1 =
            (NestedScrollView) bindings[0];
        bindingBase1.setTag(null);

        GenericLink bindingBase2 =
            (GenericLink) bindings[8];
        AppCompatTextView bindingBase3 =
            (AppCompatTextView) bindings[2];

        LinearLayout bindingBase4 =
            (LinearLayout) bindings[9];
        AppCompatTextView bindingBase5 =
            (AppCompatTextView) bindings[5];
        AppCompatTextView bindingBase6 =
            (AppCompatTextView) bindings[7];
        AppCompatTextView bindingBase7 =
            (AppCompatTextView) bindings[6];
        AppCompatTextView bindingBase8 =
            (AppCompatTextView) bindings[3];
        AppCompatTextView bindingBase9 =
            (AppCompatTextView) bindings[4];
        setRootTag(view);
        // The listener exists before bit 0x2 is set and invalidateAll runs, so the first binding
        // pass that sees the flag attaches a non-null listener.
        clickListener = new BindingClickListener(1, 1, this);
        synchronized (this) {
            this.pendingFlags = 2L;
        }
        invalidateAll();
    }

    public final BindingClickListener clickListener;

    static {
        SparseIntArray viewIds = new SparseIntArray();
        VIEW_IDS = viewIds;
        viewIds.put(2131362698, 2);
        viewIds.put(2131362521, 3);
        viewIds.put(2131362626, 4);
        viewIds.put(2131361849, 5);
        viewIds.put(2131361851, 6);
        viewIds.put(2131361850, 7);
        viewIds.put(2131362001, 8);
        viewIds.put(2131361957, 9);
    }

}
