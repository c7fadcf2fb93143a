package app.ui.binding;

import app.databinding.DataBindingInflater;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

/**
 * Base for a scroll view with two buttons and no view model.
 */
public abstract class TwoButtonBinding extends DataBindingInflater {
    public static final int defaultLayoutId;
    public final NestedScrollView contentScroll;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    static {
        defaultLayoutId = 0;
    }

    public TwoButtonBinding(View view, NestedScrollView nestedScrollView, MaterialButton materialButton, MaterialButton materialButton2) {
        // 0 because no LiveData slots are registered.
        super(0, view, null);
        this.contentScroll = nestedScrollView;
        this.primaryButton = materialButton;
        this.secondaryButton = materialButton2;
    }
}
