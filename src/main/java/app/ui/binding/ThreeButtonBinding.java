/*
 * Base binding for the photo error screen that stores title, detail and footer texts, a scroll
 * view, an image and two buttons, with no view model. Unlike the other inflate methods here, this
 * inflate maps the views itself with FragmentPhotoErrorBinding's id map. It hands them, cast, to
 * that subclass's constructor, which passes them on to this one.
 */
package app.ui.binding;

import app.databinding.DataBindingInflater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.sdk.R;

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
        super(0, view, null);
        this.titleText = textView;
        this.contentScroll = nestedScrollView;
        this.iconView = imageView;
        this.primaryButton = materialButton;
        this.secondaryButton = materialButton2;
        this.detailText = textView2;
        this.footerText = textView3;
    }

    /**
     * Inflates the licence photo error layout, whose binding this is; its views by the ids that
     * FragmentPhotoErrorBinding maps.
     */
    public static ThreeButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so the binding wraps the new
        // layout; parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_photo_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Seven slots, 0 to 6: the map's values fill 1 to 6, and slot 0 is cast to the scroll
        // view.
        Object[] views = mapBindings(root, 7, FragmentPhotoErrorBinding.viewIdMap);
        // Slot order to the constructor: 3 title, 0 scroll, 4 image, 5 primary, 6 secondary, 2
        // detail, 1 footer. A view of another type fails its cast here with ClassCastException.
        return new FragmentPhotoErrorBinding(root, (AppCompatTextView) views[3], (NestedScrollView) views[0],
                (AppCompatImageView) views[4], (MaterialButton) views[5], (MaterialButton) views[6],
                (AppCompatTextView) views[2], (AppCompatTextView) views[1]);
    }
}
