package ui.binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

/**
 * Holds a title, a subtitle and an action button; the root scroll view passed in is not kept.
 */
public final class ScrollContentViews {

    public final MaterialButton  actionButton;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView   titleText;

    public ScrollContentViews(NestedScrollView root, AppCompatTextView titleText,
                               MaterialButton actionButton, AppCompatTextView subtitleText) {
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
    }

    /**
     * Same fields as the first constructor, with subtitle and button swapped in the parameter
     * list; overload resolution picks one by argument types.
     */
    public ScrollContentViews(NestedScrollView root, AppCompatTextView titleText,
                               AppCompatTextView subtitleText, MaterialButton actionButton) {
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
    }
}
