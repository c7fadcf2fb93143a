package app.ui.binding;

import app.databinding.DataBindingInflater;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import failureFlow.DocumentPreviewViewModel;

/**
 * Base for a DocumentPreviewViewModel screen with an image, a caption and one action button inside
 * a scroll view.
 */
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
        // 1 matches the single LiveData slot, index 0, that FragmentPhotoConfirmationBinding
        // registers.
        super(1, view, null);
        this.contentScroll = nestedScrollView;
        this.imageView = appCompatImageView;
        this.actionButton = materialButton;
        this.captionText = appCompatTextView;
    }

    /**
     * Implementations store the view model, mark it dirty and request a rebind.
     */
    public abstract void setViewModel(DocumentPreviewViewModel documentPreviewViewModel);
}
