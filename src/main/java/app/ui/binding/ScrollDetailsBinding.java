/*
 * Base binding that stores four text views, a scroll view, two buttons and a NavigationController
 * viewModel field for a subclass to read. The constructor only stores the views, and there is no
 * setter for viewModel.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;
import app.navigation.NavigationController;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.R;

public abstract class ScrollDetailsBinding extends DataBindingInflater {
    public static final int defaultLayoutId;
    public NavigationController viewModel;
    public final AppCompatTextView headingText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView detailText;
    public final AppCompatTextView footerText;
    public final NestedScrollView scrollView;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    static {
        defaultLayoutId = 0;
    }

    public ScrollDetailsBinding(View view, AppCompatTextView textView, AppCompatTextView textView1, AppCompatTextView textView2, AppCompatTextView textView3, NestedScrollView nestedScrollView, MaterialButton materialButton, MaterialButton materialButton2) {
        // Passes 0, as the other bases here do whose shown subclasses register no LiveData.
        super(0, view, null);
        this.headingText = textView;
        this.subtitleText = textView1;
        this.detailText = textView2;
        this.footerText = textView3;
        this.scrollView = nestedScrollView;
        this.primaryButton = materialButton;
        this.secondaryButton = materialButton2;
    }

    /**
     * Inflates the passport photo instructions layout, whose binding is ActionButtonsBinding.
     */
    public static ScrollDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so the binding wraps the new
        // layout; parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_passport_photo_instructions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActionButtonsBinding(root);
    }
}
