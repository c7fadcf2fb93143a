/*
 * Holds the views of a details layout (a scroll view, five text views and two buttons) plus a
 * NavigationController view model that stays null until assigned.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.databinding.DataBindingInflater;
import app.navigation.NavigationController;

abstract public class DetailsBindingBase extends DataBindingInflater {

    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
    }

    public final NestedScrollView scrollView;
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView valueView;
    public final AppCompatTextView labelView;
    public final AppCompatTextView footerView;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public NavigationController viewModel;

    /**
     * Arguments are matched by position, and labelView comes before valueTextView here, unlike the
     * field order.
     */
    public DetailsBindingBase(View rootView, androidx.appcompat.widget.AppCompatTextView titleTextView, AppCompatTextView subtitleView, AppCompatTextView labelView, AppCompatTextView valueTextView, AppCompatTextView textView, NestedScrollView scrollView, MaterialButton mbAccept, MaterialButton mbReject) {
        super(0, rootView, null);
        this.titleView = titleTextView;
        this.subtitleView = subtitleView;
        this.valueView = valueTextView;
        this.labelView = labelView;
        this.footerView = textView;
        this.scrollView = scrollView;
        // The buttons are stored crosswise: the mbReject argument becomes primaryButton and
        // mbAccept becomes secondaryButton, so callers must follow the declared parameter order.
        this.primaryButton = mbReject;
        this.secondaryButton = mbAccept;
    }
}
