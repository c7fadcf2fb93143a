/*
 * Shows the String in a VerifyIdentityViewModel's stateLiveData as the submitting screen's title.
 * executeBindings takes and clears the bits under the object lock, moves LiveData slot 0 to the
 * current stateLiveData and writes its value to titleText. onFieldChange sets bit 1 when that
 * LiveData changes. The view model is TitleBinding's public field, and assigning it sets no bit.
 */
package app.ui.binding;

import app.helpers.BindingAdapters;
import identity.VerifyIdentityViewModel;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;

import uk.gov.renriria.sdk.R;

public final class FragmentSubmitInformationBinding extends TitleBinding {
    public long pendingFlags;
    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131362514, 2);
    }

    public FragmentSubmitInformationBinding(View view, AppCompatTextView textView, NestedScrollView nestedScrollView) {
        // Leaves pendingFlags at 0; inflate sets the bits once the binding exists.
        super(view, textView, nestedScrollView);
    }

    /**
     * Inflates the submitting screen's layout; every binding is pending until the first pass.
     */
    public static FragmentSubmitInformationBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true, LayoutInflater.inflate returns parent, which is then cast to
        // NestedScrollView. The title view is found by id and is null if the layout lacks it.
        View root = inflater.inflate(R.layout.fragment_submit_information, parent, attachToParent);
        FragmentSubmitInformationBinding binding = new FragmentSubmitInformationBinding(root,
                root.findViewById(R.id.submit_information_message), (NestedScrollView) root);
        // 7 & 7 is nonzero, so whichever pass runs next reads stateLiveData, even if no view model
        // has been set yet.
        binding.pendingFlags = 7;
        return binding;
    }

    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            j = this.pendingFlags;
            this.pendingFlags = 0;
        }
        String str = null;
        VerifyIdentityViewModel verifyIdentityViewModel = this.viewModel;
        // Example: viewModel is null and j = 7, so stateLiveData and str stay null, slot 0 is
        // given null and titleText is given null.
        if ((j & 7) != 0) {
            LiveData stateLiveData = verifyIdentityViewModel != null ? verifyIdentityViewModel.stateLiveData : null;
            updateLiveDataRegistration(0, stateLiveData);
            if (stateLiveData != null) {
                // Unchecked cast; a non-String value fails here with ClassCastException.
                str = (String) stateLiveData.getValue();
            }
        }
        if ((j & 7) != 0) {
            BindingAdapters.setText(this.titleText, str);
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
        // Only slot 0 with change kind 0 sets bit 1 and returns true; anything else returns false.
        if (i == 0) {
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
}
