/*
 * Stores the title text and scroll view, and holds the VerifyIdentityViewModel that
 * FragmentSubmitInformationBinding reads; assigning viewModel sets no pending bit.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;
import identity.VerifyIdentityViewModel;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

public abstract class TitleBinding extends DataBindingInflater {
    public static final int defaultLayoutId;
    public VerifyIdentityViewModel viewModel;
    public final AppCompatTextView titleText;
    public final NestedScrollView contentScroll;

    static {
        defaultLayoutId = 0;
    }

    public TitleBinding(View view, AppCompatTextView textView, NestedScrollView nestedScrollView) {
        // The 1 matches the one LiveData slot, 0, that the subclass registers.
        super(1, view, null);
        this.titleText = textView;
        this.contentScroll = nestedScrollView;
    }
}
