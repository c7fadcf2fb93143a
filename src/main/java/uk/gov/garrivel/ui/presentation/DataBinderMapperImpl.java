/*
 * Turns an inflated root view plus a layout resource id into the matching generated binding for
 * three layouts. A static table maps each resource id to a local code from 1 to 3. b looks that
 * code up and checks that the root view's tag equals the expected "layout/<name>_0" string. It
 * then either constructs the binding from the root alone or builds it from the array returned by
 * ViewDataBinding.i, tags the root and requests a rebind. c only repeats the lookup and tag check,
 * and collectDependencies supplies one further mapper from the androidx base adapters package.
 */
package uk.gov.garrivel.ui.presentation;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import documentbinding.DialogErrorOfflineBinding;
import documentbinding.DialogStartAgainBinding;
import documentbinding.FragmentOffboardingConfirmationAbortedDadBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local codes used as switch labels in b; each must equal the literal stored for its layout in
     * the static block, because that block writes plain numbers rather than these names.
     */
    private static final int LAYOUT_DIALOGERROROFFLINE = 1;

    private static final int LAYOUT_DIALOGSTARTAGAIN = 2;

    private static final int LAYOUT_FRAGMENTOFFBOARDINGCONFIRMATIONABORTEDDAD = 3;

    /**
     * Keyed by resource id and valued by local code, with capacity 3 for the three puts.
     * SparseIntArray.get returns 0 for any id not stored, which b and c read as a layout this
     * class does not handle.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(3);

    static {
        // Each literal here must match a LAYOUT_* constant; for example dialog_start_again reads
        // back 2, which selects the LAYOUT_DIALOGSTARTAGAIN case in b.
        layoutIds.put(R.layout.dialog_error_offline, 1);
        layoutIds.put(R.layout.dialog_start_again, 2);
        layoutIds.put(R.layout.fragment_offboarding_confirmation_aborted_dad, 3);
    }

    //region PUBLIC
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single dependency added below.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Returns the binding for one root view, or null when layoutId is absent from layoutIds. For a
     * known layout, an untagged root throws RuntimeException, and a tag other than the expected
     * string throws IllegalArgumentException naming the received tag.
     */
    @Override
    public final ViewDataBinding b(View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // A code of 0 means the id was not in the table, so control falls through to the final
        // null.
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case LAYOUT_DIALOGERROROFFLINE: {
                    if ("layout/dialog_error_offline_0".equals(tag)) {
                        // The count 6 is the highest index read below (bindings[5]) plus one; of
                        // the six elements only indices 4, 0 and 5 reach the constructor.
                        Object[] bindings = ViewDataBinding.i(view, 6, DialogErrorOfflineBinding.viewsWithIds);
                        AppCompatImageView imageView = (AppCompatImageView) bindings[2];
                        AppCompatTextView textView4 = (AppCompatTextView) bindings[4];
                        LinearLayout layout = (LinearLayout) bindings[1];
                        NestedScrollView scrollView = (NestedScrollView) bindings[0];
                        MaterialButton button = (MaterialButton) bindings[5];
                        AppCompatTextView textView3 = (AppCompatTextView) bindings[3];
                        DialogErrorOfflineBinding binding = new DialogErrorOfflineBinding(view, textView4, scrollView, button);
                        binding.dirtyFlags = -1L;
                        binding.scrollView.setTag(null);
                        // tags the root view with its binding
                        view.setTag(2131362017, binding);
                        // marks all bindings dirty before the first rebind
                        synchronized (binding) {
                            // Value 1 replaces the -1L written after construction, so 1 is the
                            // value held when requestRebind is called.
                            binding.dirtyFlags = 1L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for dialog_error_offline is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGSTARTAGAIN: {
                    if ("layout/dialog_start_again_0".equals(tag)) {
                        // This layout's binding is built from the root view alone, with no view
                        // array, tag clearing or dirty-flag setup here.
                        return new DialogStartAgainBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_start_again is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTOFFBOARDINGCONFIRMATIONABORTEDDAD: {
                    if ("layout/fragment_offboarding_confirmation_aborted_dad_0".equals(tag)) {
                        // Same sequence as the dialog_error_offline case, but with five array
                        // slots, only indices 4 and 0 passed on, and flag value 2 below.
                        Object[] bindings = ViewDataBinding.i(view, 5, FragmentOffboardingConfirmationAbortedDadBinding.viewsWithIds);
                        NestedScrollView scrollView = (NestedScrollView) bindings[0];
                        AppCompatTextView textView3 = (AppCompatTextView) bindings[3];
                        LinearLayout layout = (LinearLayout) bindings[1];
                        AppCompatTextView textView4 = (AppCompatTextView) bindings[4];
                        AppCompatTextView textView2 = (AppCompatTextView) bindings[2];
                        FragmentOffboardingConfirmationAbortedDadBinding binding = new FragmentOffboardingConfirmationAbortedDadBinding(view, textView4, scrollView);
                        binding.dirtyFlags = -1L;
                        binding.textView.setTag(null);
                        // tags the root view with its binding
                        view.setTag(2131362017, binding);
                        // marks all bindings dirty before the first rebind
                        synchronized (binding) {
                            binding.dirtyFlags = 2L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for fragment_offboarding_confirmation_aborted_dad is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids missing from layoutIds, because codes 1 to 3 each have a case that
        // returns or throws.
        return null;
    }

    /**
     * Always returns null, but for a known layout with a non-empty array it still throws
     * RuntimeException when views[0] has no tag.
     */
    @Override
    public final ViewDataBinding c(View[] views, int layoutId) {
        if(views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
    //endregion
}
