/*
 * Stores the scroll view, image and two buttons for FragmentDrivingBackConfirmationBinding, plus
 * the BackScanConfirmViewModel it reads. viewModel has no setter, so assigning it flags nothing.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;
import licence.back.confirmation.BackScanConfirmViewModel;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

public abstract class ImageTwoButtonBinding extends DataBindingInflater {
    public static final int defaultLayoutId;
    public BackScanConfirmViewModel viewModel;
    public final NestedScrollView contentScroll;
    public final AppCompatImageView iconView;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    static {
        defaultLayoutId = 0;
    }

    public ImageTwoButtonBinding(View view, NestedScrollView nestedScrollView, AppCompatImageView appCompatImageView, MaterialButton materialButton, MaterialButton materialButton2) {
        // The 1 matches the one LiveData slot, 0, that the subclass registers.
        super(1, view, null);
        this.contentScroll = nestedScrollView;
        this.iconView = appCompatImageView;
        this.primaryButton = materialButton;
        this.secondaryButton = materialButton2;
    }
}
