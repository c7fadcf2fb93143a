/*
 * Binding for a layout with no variables: it keeps a title, body, footer, link and a text view
 * held as actionButton, and executeBindings only clears pendingFlags. inflate() builds the views
 * and maps them into slots through VIEW_IDS.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import uk.gov.renriria.app.R;
import uk.gov.renriria.ui.presentation.links.generic.GenericLink;

public final class GenericLinkContentBinding extends GenericLinkContentBindingBase {

    /**
     * Starts at 0, so hasPendingBindings reports false until something sets a flag.
     */
    public long pendingFlags;

    public static final SparseIntArray VIEW_IDS;

    @Override
    public final void executeBindings()
    { synchronized (this) { pendingFlags = 0L; } }

    @Override
    public final boolean hasPendingBindings()
    { synchronized (this) { if (pendingFlags == 0L) return false; } return true; }

    @Override public final boolean onFieldChange(int bindingId, int fieldId, Object obj) { return false; }

    public GenericLinkContentBinding(View view, AppCompatTextView titleText,
                                     AppCompatTextView bodyText,  AppCompatTextView footerText,
                                     GenericLink link, NestedScrollView scrollView, AppCompatTextView actionButton)
    {
        super(view, titleText, bodyText, footerText, link, scrollView, actionButton);
    }

    /**
     * Inflates layout generic_link_content, the scroll view at its root: title, body and footer
     * from slots 4, 6 and 5 (the ids GenericLinkBinding pairs them with), the link from slot 7
     * and actionButton, a text view, from slot 1.
     */
    public static GenericLinkContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching lets the root get layout parameters from
        // the parent. The root is then added by hand when attachToParent is true, so parent must
        // be non-null in that case.
        View root = inflater.inflate(R.layout.generic_link_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Eight slots: VIEW_IDS fills 1 to 7, and the root, a scroll view, is cast directly. Slots
        // 2 and 3 are mapped but not kept.
        Object[] views = mapBindings(root, 8, VIEW_IDS);
        return new GenericLinkContentBinding(root, (AppCompatTextView) views[4], (AppCompatTextView) views[6],
                (AppCompatTextView) views[5], (GenericLink) views[7], (NestedScrollView) root, (AppCompatTextView) views[1]);
    }

    static {
        SparseIntArray viewIds = new SparseIntArray();
        VIEW_IDS = viewIds;
        viewIds.put(2131362698, 1);
        viewIds.put(2131362003, 2);
        viewIds.put(2131362626, 3);
        viewIds.put(2131361849, 4);
        viewIds.put(2131361851, 5);
        viewIds.put(2131361850, 6);
        viewIds.put(2131362001, 7);
    }
}
