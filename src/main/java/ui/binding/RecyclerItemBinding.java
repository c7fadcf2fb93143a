/*
 * Holds a title, a RecyclerView and the ConstraintLayout root of one inflated item layout. These
 * are built by inflate(), which looks up both child views and fails if either is absent.
 */
package ui.binding;

import app.helpers.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerItemBinding {

    public final AppCompatTextView   titleText;
    public final ConstraintLayout       root;
    public final RecyclerView    recyclerView;

    public RecyclerItemBinding(androidx.constraintlayout.widget.ConstraintLayout root,
                        androidx.recyclerview.widget.RecyclerView recyclerView, AppCompatTextView titleText) {
        this.root         = root;
        this.recyclerView = recyclerView;
        this.titleText    = titleText;
    }

    /**
     * The first ConstraintLayout argument is not stored; root comes from the third.
     */
    public RecyclerItemBinding(ConstraintLayout layout, AppCompatTextView titleText,
                        ConstraintLayout root, RecyclerView recyclerView) {
        this.titleText    = titleText;
        this.root         = root;
        this.recyclerView = recyclerView;
    }

    public static ui.binding.RecyclerItemBinding inflate(
                                 LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(2131558464, container, false);
        // missingId always names the lookup in progress, so the error below reports the first view
        // not found. The RecyclerView is checked before the title.
        int missingId = 2131362345;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(view, 2131362345);
        if (recyclerView != null) {
        missingId = 2131362698;
        final AppCompatTextView titleText =
            (AppCompatTextView) ViewFinder.findView(view, 2131362698);
        if (titleText != null)
               return new RecyclerItemBinding((ConstraintLayout) view,
                               recyclerView, titleText);
        }
        String theError = "Missing required view with ID: ";
        // The resource name lookup turns the id into a readable name for the message, and the
        // error raised is a NullPointerException.
        theError += view.getResources().getResourceName(missingId);
        throw new NullPointerException(theError);
    }
}
