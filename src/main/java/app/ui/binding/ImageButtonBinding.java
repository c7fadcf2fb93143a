/*
 * Base for the photo confirmation binding: stores the scroll view, image, action button and
 * caption, and holds the DocumentPreviewViewModel the subclass reads. inflate always builds a
 * FragmentPhotoConfirmationBinding. setViewModel is abstract, so the subclass can flag the change
 * and request a rebind.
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

import documentpreview.DocumentPreviewViewModel;

import uk.gov.renriria.sdk.R;

public abstract class ImageButtonBinding extends DataBindingInflater {
    public static final int defaultLayoutId;
    public DocumentPreviewViewModel viewModel;
    public final NestedScrollView contentScroll;
    public final AppCompatImageView imageView;
    public final MaterialButton actionButton;
    public final AppCompatTextView captionText;

    static {
        defaultLayoutId = 0;
    }

    public ImageButtonBinding(View view, NestedScrollView nestedScrollView, AppCompatImageView appCompatImageView, MaterialButton materialButton, AppCompatTextView appCompatTextView) {
        // The 1 matches the one LiveData slot, 0, that FragmentPhotoConfirmationBinding registers.
        super(1, view, null);
        this.contentScroll = nestedScrollView;
        this.imageView = appCompatImageView;
        this.actionButton = materialButton;
        this.captionText = appCompatTextView;
    }

    /**
     * Inflates the photo confirmation layout, whose binding this is.
     */
    public static ImageButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so the binding wraps the new
        // layout; parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_photo_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentPhotoConfirmationBinding(root);
    }

    public abstract void setViewModel(DocumentPreviewViewModel documentPreviewViewModel);
}
