/*
 * Data binding for a permission dialog whose allow button posts AllowPermission to the bound
 * PermissionViewModel's pending event. The constructor maps six slots, passes the button and
 * message text to the base and flags the listener for attachment. executeBindings consumes
 * pendingFlags under the binding's lock.
 */
package ui.binding;

import app.ui.listeners.BindingClickListener;
import app.ui.callbacks.BindingCallback;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption;
import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel;

public final class PermissionDialogBinding extends PermissionBindingBase
    implements BindingCallback
{
    @Override
    public final void onListenerEvent(int sourceId) {
        // Read once into a local so that the null check and the call use the same reference.
        PermissionViewModel permissionDialog = this.permissionDialog;
        if (permissionDialog != null) {
            permissionDialog.getPendingEvent().setValue(NavigationOption.AllowPermission.INSTANCE);
        }
    }

    /**
     * Bit 0x2 marks the allow-button listener as not yet attached.
     */
    public long pendingFlags = -1L;

    public static final SparseIntArray VIEW_IDS;

    @Override
    public final void executeBindings()
    {
        long flags;
        // Copy and clear happen together under the lock, so a flag raised during a pass survives
        // to the next one.
        synchronized (this)
        {
            flags = pendingFlags;
            pendingFlags = 0L;
        }
        if ((flags & 0x2L) != 0L)
            allowButton.setOnClickListener(clickListener);
    }

    @Override
    public final boolean hasPendingBindings()
    {
        synchronized (this)   { if (pendingFlags == 0L) return false; }
        return true;
    }

    @Override public final boolean onFieldChange(int localFieldId, int fieldId, Object obj)
    {  return false;  }

    public PermissionDialogBinding(View view)
    {
        // VIEW_IDS fills slots 2 to 5. Slot 0 is read as the scroll view, slot 1 as the allow
        // button, and slot 4 becomes messageText.
        this(view, mapBindings(view, 6, VIEW_IDS));
    }

    private PermissionDialogBinding(View view, Object[] bindings)
    {
        super(view,
             (MaterialButton)    bindings[1],
             (AppCompatTextView) bindings[4]);

        NestedScrollView bindingBase =
            (NestedScrollView) bindings[0];
        bindingBase.setTag(null);

        MaterialButton bindingBase1 =
            (MaterialButton) bindings[1];
        bindingBase1.setTag(null);

        AppCompatTextView bindingBase2 =
            (AppCompatTextView) bindings[4];
        AppCompatTextView bindingBase3 =
            (AppCompatTextView) bindings[5];
        AppCompatTextView bindingBase4 =
            (AppCompatTextView) bindings[2];
        AppCompatTextView bindingBase5 =
            (AppCompatTextView) bindings[3];
        setRootTag(view);
        clickListener = new BindingClickListener(1, 1, this);
        synchronized (this) {
            // Setting 0x2 after clickListener is created makes the first binding pass attach it.
            this.pendingFlags = 2L;
        }
        invalidateAll();
    }

    public final BindingClickListener clickListener;

    static
    {
        SparseIntArray viewIds = new SparseIntArray();
        VIEW_IDS = viewIds;
        viewIds.put(2131362698, 2);
        viewIds.put(2131362003, 3);
        viewIds.put(2131362513, 4);
        viewIds.put(2131362512, 5);
    }

}
