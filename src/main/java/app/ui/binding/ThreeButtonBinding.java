package app.ui.binding;

import app.databinding.DataBindingInflater;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

/**
 * Base for a layout with a title, an icon, two buttons and two more texts in a scroll view, with
 * no view model field.
 */
public abstract class ThreeButtonBinding extends DataBindingInflater {
    public static final int defaultLayoutId;
    public final AppCompatTextView titleText;
    public final NestedScrollView contentScroll;
    public final AppCompatImageView iconView;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final AppCompatTextView detailText;
    public final AppCompatTextView footerText;

    static {
        defaultLayoutId = 0;
    }

    public ThreeButtonBinding(View view, AppCompatTextView textView, NestedScrollView nestedScrollView, AppCompatImageView imageView, MaterialButton materialButton, MaterialButton materialButton2, AppCompatTextView textView2, AppCompatTextView textView3) {
        // 0 because neither this class nor FragmentPhotoErrorBinding registers LiveData slots.
        super(0, view, null);
        this.titleText = textView;
        this.contentScroll = nestedScrollView;
        this.iconView = imageView;
        this.primaryButton = materialButton;
        this.secondaryButton = materialButton2;
        this.detailText = textView2;
        this.footerText = textView3;
    }
}
