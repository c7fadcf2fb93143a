/*
 * One static setter, used in place of TextView.setText so that a view isn't updated without need.
 */
package app.helpers;

import android.widget.TextView;

/**
 * Setters that the bindings call when a bound value changes.
 */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    /** Sets the text unless the view already shows the same characters, which keeps the cursor. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // Null counts as equal to empty text, so clearing a view that is already empty does
        // nothing.
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        // Only characters are compared, so "abc" with different spans counts as unchanged and the
        // new spans aren't applied.
        if (text != null && text.toString().contentEquals(old)) {
            return;
        }
        view.setText(text);
    }
}
