/*
 * Binds a camera permission layout to a PermissionViewModel: two LiveData strings fill the title
 * and body text, and the allow and deny buttons set a NavigationOption on the view model's pending
 * event. setPermissionViewModel and onFieldChange only record changes as bits in pendingFlags.
 * executeBindings applies those bits in one pass and refreshes just the views they cover. The
 * constructor creates the click listeners and flags the first bind, so the first pass attaches
 * them.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;
import app.helpers.BindingAdapters;
import app.ui.callbacks.BindingCallback;
import app.ui.listeners.BindingClickListener;
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption;
import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel;
import uk.gov.renriria.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

public final class CameraPermissionBinding extends DataBindingInflater implements BindingCallback {
    public static final int defaultLayoutId;
    public PermissionViewModel viewModel;
    public final BindingClickListener _internalCallback1;
    public final BindingClickListener _internalCallback2;
    public final MaterialButton allowButton;
    public final AppCompatTextView bodyText;
    public final ConstraintLayout container;
    public final MaterialButton denyButton;
    /**
     * Bits, read and written under this object's lock: 1 means the deny LiveData changed, 2 the
     * allow LiveData changed, 4 a new view model and 8 the first bind.
     */
    public long pendingFlags;
    public final AppCompatTextView titleText;

    static {
        defaultLayoutId = 0;
    }

    public CameraPermissionBinding(View view) {
        // No id map is given; the private constructor casts slots 0 to 4 of the result.
        this(view, mapBindings(view, 5, null));
    }

    public static CameraPermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Builds the binding on the view LayoutInflater.inflate returns, which is parent itself
        // when attachToParent is true.
        return new CameraPermissionBinding(inflater.inflate(R.layout.camera_permission, parent, attachToParent));
    }

    private CameraPermissionBinding(View view, Object[] mapBindings) {
        // The 2 matches the two LiveData slots, 0 and 1, that executeBindings registers.
        super(2, view, null);
        // Slot order: 0 container, 1 body, 2 title, 3 allow, 4 deny; a layout with other view
        // types fails these casts with ClassCastException.
        ConstraintLayout layout = (ConstraintLayout) mapBindings[0];
        AppCompatTextView titleView = (AppCompatTextView) mapBindings[2];
        MaterialButton allowView = (MaterialButton) mapBindings[3];
        MaterialButton denyView = (MaterialButton) mapBindings[4];
        AppCompatTextView bodyView = (AppCompatTextView) mapBindings[1];
        this.container = layout;
        this.titleText = titleView;
        this.allowButton = allowView;
        this.denyButton = denyView;
        this.bodyText = bodyView;
        this.pendingFlags = -1;
        this.container.setTag(null);
        this.titleText.setTag(null);
        this.allowButton.setTag(null);
        this.denyButton.setTag(null);
        this.bodyText.setTag(null);
        setRootTag(view);
        // The first arguments 1 and 2 are the ids onListenerEvent tells apart; both listeners
        // exist before requestRebind because the first pass attaches them.
        this._internalCallback1 = new BindingClickListener(1, 1, this);
        this._internalCallback2 = new BindingClickListener(2, 1, this);
        synchronized (this) {
            // Replaces -1 with the first-bind bit alone: 8 & 13, 8 & 14 and 8 & 15 are all
            // nonzero, so the first pass loads both texts as well as the listeners.
            this.pendingFlags = 8;
        }
        requestRebind();
    }

    @Override
    public void onListenerEvent(int i) {
        // Id 1 is the allow button and sets AllowPermission, id 2 is the deny button and sets
        // DenyPermission. Other ids, and any click while no view model is set, do nothing.
        // setValue must run on the main thread.
        if (i != 1) {
            if (i == 2) {
                PermissionViewModel permissionViewModel = this.viewModel;
                if (permissionViewModel != null) {
                    permissionViewModel.getPendingEvent().setValue(NavigationOption.DenyPermission.INSTANCE);
                }
            }
            return;
        }
        PermissionViewModel permissionViewModel = this.viewModel;
        if (permissionViewModel != null) {
            permissionViewModel.getPendingEvent().setValue(NavigationOption.AllowPermission.INSTANCE);
        }
    }

    @Override
    public void executeBindings() {
        long j;
        String str;
        String str2;
        synchronized (this) {
            j = this.pendingFlags;
            // Taking the snapshot and clearing it in one locked step means a change flagged during
            // the pass sets fresh bits for the next one instead of being lost.
            this.pendingFlags = 0;
        }
        PermissionViewModel permissionViewModel = this.viewModel;
        if ((j & 15) != 0) {
            // 13 is bits 1, 4 and 8; 14 is bits 2, 4 and 8. Example: only the allow LiveData
            // changed, so j = 2; 2 & 13 = 0 keeps the title, and 2 & 14 = 2 re-reads the body.
            if ((j & 13) != 0) {
                LiveData denyEvent = permissionViewModel != null ? permissionViewModel.getDenyEvent() : null;
                // Slot 0 pairs with onFieldChange's i == 0 case, which sets bit 1; with no view
                // model the slot is given null.
                updateLiveDataRegistration(0, denyEvent);
                if (denyEvent != null) {
                    str = (String) denyEvent.getValue();
                } else {
                    str = null;
                }
            } else {
                str = null;
            }
            if ((j & 14) != 0) {
                LiveData allowEvent = permissionViewModel != null ? permissionViewModel.getAllowEvent() : null;
                updateLiveDataRegistration(1, allowEvent);
                if (allowEvent != null) {
                    str2 = (String) allowEvent.getValue();
                } else {
                    str2 = null;
                }
            } else {
                str2 = null;
            }
        } else {
            str2 = null;
            str = null;
        }
        if ((j & 13) != 0) {
            // The title shows getDenyEvent's string and the body shows getAllowEvent's; null
            // strings are passed on as they are.
            BindingAdapters.setText(this.titleText, str);
        }
        if ((j & 8) != 0) {
            // The listeners are attached only when the first-bind bit is set; later passes keep
            // them.
            this.allowButton.setOnClickListener(this._internalCallback1);
            this.denyButton.setOnClickListener(this._internalCallback2);
        }
        if ((j & 14) != 0) {
            BindingAdapters.setText(this.bodyText, str2);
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
        // i matches the slot numbers given to updateLiveDataRegistration and i2 is the change
        // kind. Only i2 == 0 on slot 0 or 1 sets bit 1 or 2 and returns true; anything else
        // returns false and leaves the flags alone.
        if (i != 0) {
            if (i != 1) {
                return false;
            }
            LiveData data = (LiveData) obj;
            if (i2 == 0) {
                synchronized (this) {
                    this.pendingFlags |= 2;
                }
                return true;
            }
        } else {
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

    public void setPermissionViewModel(PermissionViewModel permissionViewModel) {
        // The view model is stored before bit 4 is set. Bit 4 lies in both 13 and 14, so the next
        // pass moves both registrations to the new view model's LiveData and rewrites both texts.
        this.viewModel = permissionViewModel;
        synchronized (this) {
            this.pendingFlags |= 4;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }
}
