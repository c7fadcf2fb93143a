/*
 * Inflates a progress row layout and checks that both its title text view and its circular
 * progress indicator exist, keeping only the root and the title.
 */
package app.ui.binding;

import app.helpers.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressItemBinding {
    public final ConstraintLayout root;

    public final AppCompatTextView titleView;

    public ProgressItemBinding(ConstraintLayout rootView, AppCompatTextView titleView) {
        this.root = rootView;
        this.titleView = titleView;
    }

    public static ProgressItemBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        View rootView = layoutInflater.inflate( 2131558490, parent, false);
        // id tracks the lookup in progress, so the exception names the first view found missing:
        // the title if it is absent, otherwise the progress indicator.
        int id = 2131362003;
        AppCompatTextView titleView = (AppCompatTextView)ViewFinder.findView(rootView, 2131362003);
        if (titleView != null) {
            id = 2131362514;
            CircularProgressIndicator progressView = (CircularProgressIndicator)ViewFinder.findView(rootView, 2131362514);
            if (progressView != null) {
                // The root must be a ConstraintLayout, or this cast throws.
                return new ProgressItemBinding((ConstraintLayout)rootView, titleView);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
