/*
 * Base holding the six views of the generic link content layout, each set once by the constructor.
 */
package ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import app.databinding.DataBindingInflater;

import uk.gov.renriria.ui.presentation.links.generic.GenericLink;

public abstract class GenericLinkContentBindingBase extends DataBindingInflater
{
    /**
     * A text view here, unlike the MaterialButton named actionButton in LinkBindingBase and
     * GenericLinkBindingBase.
     */
    public final AppCompatTextView actionButton;
    public final AppCompatTextView bodyText;
    public final AppCompatTextView footerText;
    public final GenericLink link;
    public final NestedScrollView scrollView;
    public final AppCompatTextView titleText;

    /**
     * Parameter order matches GenericLinkContentBinding.inflate: title, body, footer, link and
     * scroll view, then the text view stored as actionButton.
     */
    public GenericLinkContentBindingBase(View view, AppCompatTextView titleText, AppCompatTextView bodyText, AppCompatTextView footerText, GenericLink link, NestedScrollView scrollView, AppCompatTextView actionButton)
    {
        super(0, view, null);
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.footerText = footerText;
        this.link = link;
        this.scrollView = scrollView;
        this.actionButton = actionButton;
    }

    public static final int NO_ID = 0;
}
