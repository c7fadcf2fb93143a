/*
 * Holds the chip confirmation layout's views for ProfileBinding and inflates that layout. inflate
 * collects the views into a fifteen-slot array and passes chosen slots to the ProfileBinding
 * constructor. It then seeds the dirty flags and requests a full refresh; callers supply the data
 * afterwards through setViewModel.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModel;

import com.google.android.material.button.MaterialButton;

import app.databinding.DataBindingInflater;
import profile.ProfileSource;

import uk.gov.renriria.sdk.R;

abstract public class ProfileBindingBase extends DataBindingInflater {

    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
    }

    public final AppCompatTextView titleView;
    public final NestedScrollView contentScroll;
    public final MaterialButton actionButton;
    public final AppCompatTextView valueView;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView footerView;
    public final AppCompatImageView logoView;
    public final View divider1;
    public final View divider2;
    public final View divider3;
    public ViewModel viewModel;

    /**
     * Arguments are stored by position, not by name: logoutTxt becomes titleView, clientValueTxt
     * becomes subtitleView, protocolValueTxt becomes valueView and clientIdTxt becomes footerView.
     */
    public ProfileBindingBase(View rootView, AppCompatTextView logoutTxt, View divider1, AppCompatTextView clientValueTxt, View divider2, AppCompatTextView protocolValueTxt, View divider3, AppCompatTextView clientIdTxt, NestedScrollView scroller, AppCompatImageView logo, MaterialButton mbClose) {
        // 5 equals the count of LiveData slots, 0 to 4, that ProfileBinding registers.
        super(5, rootView, null);
        this.titleView = logoutTxt;
        this.contentScroll = scroller;
        this.actionButton = mbClose;
        this.valueView = protocolValueTxt;
        this.subtitleView = clientValueTxt;
        this.footerView = clientIdTxt;
        this.logoView = logo;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
    }

    /**
     * Inflates the chip confirmation layout, whose binding this is; its views sit at the slots
     * that ProfileBinding's constructor takes them from.
     */
    public static ProfileBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_passport_chip_info_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Slots 6 to 14 come from ProfileBinding.viewIdMap; the constructor call below also reads
        // slots 0 to 5, which have no entry there.
        Object[] views = mapBindings(root, 15, ProfileBinding.viewIdMap);
        // If a slot holds a view that is not of its cast type, this call throws
        // ClassCastException.
        ProfileBinding binding = new ProfileBinding(root, (AppCompatTextView) views[3], (View) views[10], (AppCompatTextView) views[4],
            (View) views[12], (AppCompatTextView) views[2], (View) views[8], (AppCompatTextView) views[5],
            (NestedScrollView) views[0], (AppCompatImageView) views[1], (MaterialButton) views[14]);
        // Bit 64 is in every field mask: the first pass reads all five values.
        binding.dirtyFlags = 64L;
        binding.invalidateAll();
        return binding;
    }

    /**
     * ProfileBinding implements this by storing the source and marking every value for refresh.
     */
    public abstract void setViewModel(ProfileSource viewModel);
}
