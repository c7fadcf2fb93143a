/*
 * Holds the views of a layout with a scroll view, six text views and two buttons, and inflates the
 * face-scan instructions layout into a concrete subclass. The NavigationController view model
 * stays null until assigned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.databinding.DataBindingInflater;
import app.navigation.NavigationController;

import uk.gov.renriria.sdk.R;

abstract public class FooterBindingBase extends DataBindingInflater {

    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
    }

    public final NestedScrollView scrollView;
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView valueView;
    public final AppCompatTextView labelView;
    public final AppCompatTextView hintView;
    public final AppCompatTextView footerView;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public NavigationController viewModel;

    /**
     * Arguments are stored by name, not by position, so buttons and text views arrive interleaved:
     * secondaryBtn is the sixth argument and primaryBtn the eighth.
     */
    public FooterBindingBase(View rootView, AppCompatTextView titleTxt, AppCompatTextView subtitleTxt, AppCompatTextView valueTxt, NestedScrollView scroller, AppCompatTextView labelTxt, MaterialButton secondaryBtn, AppCompatTextView hintTxt, MaterialButton primaryBtn, AppCompatTextView footerTxt) {
        super(0, rootView, null);
        this.scrollView = scroller;
        this.titleView = titleTxt;
        this.subtitleView = subtitleTxt;
        this.valueView = valueTxt;
        this.labelView = labelTxt;
        this.hintView = hintTxt;
        this.footerView = footerTxt;
        this.primaryButton = primaryBtn;
        this.secondaryButton = secondaryBtn;
    }

    /**
     * Inflates the face-scan instructions layout, whose binding is SummaryBinding2.
     */
    public static FooterBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching gives the inflater layout params to use; with
        // attachToParent true a null parent fails at addView.
        View root = inflater.inflate(R.layout.legacy_face_instructions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The caller receives a SummaryBinding2 typed as this base class, built from the root view
        // alone.
        return new SummaryBinding2(root);
    }
}
