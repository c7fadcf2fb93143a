/*
 * Binds the generic error screen's accept and reject buttons to a SyvaLiaViewModel; no fields are
 * observed, so onFieldChange always returns false. inflate or the public constructor collects the
 * views through mapBindings, and the private constructor hands four of them to ButtonsBindingBase,
 * creates one click listener per button and marks bit 2 dirty so executeBindings attaches the
 * listeners. A click comes back through onListenerEvent, which writes ACCEPT or REJECT into the
 * view model's state, so clicks have no effect until viewModel is assigned.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.ui.callbacks.BindingCallback;
import app.databinding.DataBindingInflater;
import app.errors.ButtonAction;
import app.errors.SyvaLiaViewModel;
import uk.gov.renriria.sdk.R;
import app.ui.listeners.BindingClickListener;

public final class ButtonsBinding extends ButtonsBindingBase implements BindingCallback {

    /**
     * Maps view ids to slots 3 to 6 of the seven-slot array that mapBindings fills; the
     * constructor also reads slots 0 to 2, which have no entry here.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put( 2131362005, 3 );
        viewIdMap.put( 2131361901, 4 );
        viewIdMap.put( 2131362698, 5 );
        viewIdMap.put( 2131362003, 6 );
    }

    public final BindingClickListener buttonListener0;
    public final BindingClickListener buttonListener1;
    /**
     * Bit 2 means the click listeners still need attaching; the constructor replaces the initial
     * -1 with 2.
     */
    public long dirtyFlags = -1L;

    /**
     * Inflates the generic error screen's layout, whose binding this is.
     */
    public static ButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching lets the inflater build layout params for it; with
        // attachToParent true a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_generic_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ButtonsBinding(root);
    }

    public ButtonsBinding(View view) {
        this(view, DataBindingInflater.mapBindings(view, 7, viewIdMap));
    }

    private ButtonsBinding(View view, Object[] bindings) {
        super(view,
                (NestedScrollView) bindings[0],
                (MaterialButton) bindings[1],
                (MaterialButton) bindings[2],
                (AppCompatTextView) bindings[5]);
        // Views mapped by id that are not kept in fields
        AppCompatImageView iconView = (AppCompatImageView) bindings[4];
        AppCompatTextView titleView = (AppCompatTextView) bindings[6];
        LinearLayout contentLayout = (LinearLayout) bindings[3];
        this.scrollView.setTag(null);
        this.acceptButton.setTag(null);
        this.rejectButton.setTag(null);
        this.setRootTag(view);
        // onListenerEvent treats index 1 as accept and 2 as reject, matching the first argument
        // given to each listener here.
        this.buttonListener0 = new BindingClickListener(1, 1, this);
        this.buttonListener1 = new BindingClickListener(2, 1, this);
        synchronized(this) {
            this.dirtyFlags = 2L;
        }

        this.invalidateAll();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int light0, Object viewModelObj) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlagsCopy;
        synchronized(this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Bit 2 comes from the constructor; a later pass without it leaves the listeners as they
        // are.
        if ((dirtyFlagsCopy & 2L) != 0L) {
            this.acceptButton.setOnClickListener(this.buttonListener0);
            this.rejectButton.setOnClickListener(this.buttonListener1);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void onListenerEvent(int index) {
        // Index 1 sends ACCEPT and 2 sends REJECT, while any other index does nothing; with no
        // view model assigned the click is dropped.
        if (index != 1) {
            if (index == 2) {
                SyvaLiaViewModel bindingViewModel = this.viewModel;
                if (bindingViewModel != null) {
                    bindingViewModel.state.setValue(ButtonAction.REJECT);
                }
            }
        } else {
            SyvaLiaViewModel bindingViewModel = this.viewModel;
            if (bindingViewModel != null) {
                bindingViewModel.state.setValue(ButtonAction.ACCEPT);
            }
        }

    }
}
