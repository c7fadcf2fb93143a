/*
 * Base binding for the unrecoverable network error dialog, like SupportButtonBinding but with one
 * MaterialButton; it stores six views and has no view model. inflate builds
 * DialogErrorNetworkUnrecoverableBinding, which maps the views and passes them here.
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

public abstract class SupportTextBinding extends DataBindingInflater {
    public static final int defaultLayoutId;
    public final AppCompatTextView titleText;
    public final NestedScrollView contentScroll;
    public final MaterialButton primaryButton;
    public final AppCompatTextView detailText;
    public final SupportButton supportButton;
    public final AppCompatTextView footerText;

    static {
        defaultLayoutId = 0;
    }

    public SupportTextBinding(View view, AppCompatTextView textView, NestedScrollView nestedScrollView, MaterialButton materialButton, AppCompatTextView textView2, SupportButton supportButton2, AppCompatTextView textView3) {
        // Passes 0, matching the subclass, which registers no LiveData and always returns false
        // from onFieldChange.
        super(0, view, null);
        this.titleText = textView;
        this.contentScroll = nestedScrollView;
        this.primaryButton = materialButton;
        this.detailText = textView2;
        this.supportButton = supportButton2;
        this.footerText = textView3;
    }

    /**
     * Inflates the unrecoverable network error dialog's layout, whose binding this is.
     */
    public static SupportTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so the binding wraps the new
        // layout; parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.dialog_error_network_unrecoverable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogErrorNetworkUnrecoverableBinding(root);
    }
}
