package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.databinding.DataBindingInflater;
import app.errors.SyvaLiaViewModel;

/**
 * Holds the accept and reject buttons, a scroll view and a message view. The SyvaLiaViewModel
 * is assigned after construction and may be null.
 */
abstract public class ButtonsBindingBase extends DataBindingInflater {

    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
    }

    public final MaterialButton acceptButton;
    public final MaterialButton rejectButton;
    public final NestedScrollView scrollView;
    public final AppCompatTextView messageView;
    public SyvaLiaViewModel viewModel;

    /**
     * Argument order is scroll view, accept, reject, message. Subclasses must pass their bindings
     * slots in this order.
     */
    public ButtonsBindingBase(View rootView, NestedScrollView scrollView, MaterialButton acceptButton, MaterialButton mbRejectButton, AppCompatTextView messageTextView) {
        super(0, rootView, null);
        this.acceptButton = acceptButton;
        this.rejectButton = mbRejectButton;
        this.scrollView = scrollView;
        this.messageView = messageTextView;
    }
}
