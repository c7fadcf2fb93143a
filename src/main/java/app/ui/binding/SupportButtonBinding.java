/*
 * Base binding that stores the recoverable network error dialog's views, with no view model:
 * title, detail and footer texts, a scroll view, two buttons and a SupportButton. inflate builds
 * DialogErrorNetworkRecoverableBinding, which maps the views itself and passes them here in
 * constructor order.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.R;
import uk.gov.renriria.ui.presentation.buttons.support.SupportButton;

public abstract class SupportButtonBinding extends DataBindingInflater {
    public static final int defaultLayoutId;
    public final AppCompatTextView titleText;
    public final NestedScrollView contentScroll;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final AppCompatTextView detailText;
    public final SupportButton supportButton;
    public final AppCompatTextView footerText;

    static {
        defaultLayoutId = 0;
    }

    public SupportButtonBinding(View view, AppCompatTextView textView, NestedScrollView nestedScrollView, MaterialButton materialButton, MaterialButton materialButton2, AppCompatTextView textView2, SupportButton supportButton2, AppCompatTextView textView3) {
        // Passes 0, matching the subclass, which observes nothing and always returns false from
        // onFieldChange.
        super(0, view, null);
        this.titleText = textView;
        this.contentScroll = nestedScrollView;
        this.primaryButton = materialButton;
        this.secondaryButton = materialButton2;
        this.detailText = textView2;
        this.supportButton = supportButton2;
        this.footerText = textView3;
    }

    /**
     * Inflates the recoverable network error dialog's layout, whose binding this is.
     */
    public static SupportButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so the binding wraps the new
        // layout; parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.dialog_error_network_recoverable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogErrorNetworkRecoverableBinding(root);
    }
}
