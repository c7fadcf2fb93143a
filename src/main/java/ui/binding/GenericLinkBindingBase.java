/*
 * Base for GenericLinkBinding that keeps the eight views it is given and the view model its click
 * handler reads.
 */
package ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.databinding.DataBindingInflater;

import restart.RestartViewModel;

import uk.gov.renriria.ui.presentation.links.generic.GenericLink;

public abstract class GenericLinkBindingBase extends DataBindingInflater
{
    /**
     * Not final, so it can be set after construction. It is read at click time, and a null value
     * makes the action button's click do nothing.
     */
    public RestartViewModel viewModel;

    final public AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final NestedScrollView  scrollView;
    public final AppCompatTextView footerText;
    public final AppCompatTextView bodyText;
    public final AppCompatTextView secondaryText;
    public final MaterialButton    actionButton;
    public final GenericLink           link;

    /**
     * Parameter order differs from field order; GenericLinkBinding passes slots 5, 7, 6, 8, 1, 3,
     * 0 and 2 in this order.
     */
    public GenericLinkBindingBase(View root,
            AppCompatTextView titleText,     AppCompatTextView bodyText,
            AppCompatTextView footerText,    GenericLink       link,
            MaterialButton actionButton, AppCompatTextView subtitleText, NestedScrollView scrollView,
            AppCompatTextView secondaryText)
    {
        super(0, root, null);
        this.titleText     = titleText;
        this.bodyText      = bodyText;
        this.footerText    = footerText;
        this.link          = link;
        this.actionButton  = actionButton;
        this.subtitleText  = subtitleText;
        this.scrollView    = scrollView;
        this.secondaryText = secondaryText;
    }

    public static final int NO_ID = 0;
}
