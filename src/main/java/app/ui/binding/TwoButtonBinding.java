/*
 * Base binding that stores a scroll view and two buttons, with no view model. inflate finds the
 * views on the new layout itself and builds FragmentUnsupportedDocumentTypeErrorBinding from them.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.R;

public abstract class TwoButtonBinding extends DataBindingInflater {
    public static final int defaultLayoutId;
    public final NestedScrollView contentScroll;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    static {
        defaultLayoutId = 0;
    }

    public TwoButtonBinding(View view, NestedScrollView nestedScrollView, MaterialButton materialButton, MaterialButton materialButton2) {
        super(0, view, null);
        this.contentScroll = nestedScrollView;
        this.primaryButton = materialButton;
        this.secondaryButton = materialButton2;
    }

    /**
     * Inflates the unsupported-document error screen's layout, whose binding this is.
     */
    public static TwoButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so the binding wraps the new
        // layout; parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_unsupported_document_type_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is cast to NestedScrollView, so the layout's root must be one; findViewById
        // gives null for a button id the layout lacks.
        return new FragmentUnsupportedDocumentTypeErrorBinding(root, (NestedScrollView) root,
                root.findViewById(R.id.results_done_button), root.findViewById(R.id.network_error_secondary_button));
    }
}
