/*
 * Base keeping four views for LinkBinding, a title, a body text view, a scroll view and a button,
 * all fixed at construction.
 */
package ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.databinding.DataBindingInflater;

public abstract class LinkBindingBase extends DataBindingInflater
{
    public final MaterialButton  actionButton;
    public final AppCompatTextView   bodyText;
    public final NestedScrollView  scrollView;
    public final AppCompatTextView  titleText;

    /**
     * LinkBinding passes its subtitleText as the second text view, so bodyText holds it.
     */
    public LinkBindingBase(
            View view, AppCompatTextView titleText,
             AppCompatTextView bodyText, NestedScrollView scrollView, MaterialButton actionButton)
    {
        super(0, view, null);
        this.titleText    = titleText;
        this.bodyText     = bodyText;
        this.scrollView   = scrollView;
        this.actionButton = actionButton;
    }

    public static final int NO_ID = 0;
}
