/*
 * Wraps a Context in a ContextThemeWrapper for an overlay theme read from view attributes, then
 * applies the view's own theme or its second theme attribute on top. It returns the context
 * unchanged when no overlay is set or the same overlay is already applied.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayHelper {
    public static final int[] THEME_ATTRS = {android.R.attr.theme, 2130969872};
    public static final int[] OVERLAY_ATTRS = {2130969439};

    public static Context wrapWithOverlayTheme(Context context, AttributeSet attributes, int defStyleAttr, int defStyleRes) {
        int overlayThemeResId;
        TypedArray array = context.obtainStyledAttributes(attributes, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        overlayThemeResId = array.getResourceId(0, 0);
        array.recycle();

        // Skipping a context already wrapped with the same theme avoids stacking the same overlay
        // twice.
        if (overlayThemeResId == 0 || context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeResId) {
            return context;
        }

        int colorSchemeResId = 0;
        int themeResId;
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, overlayThemeResId);
        array = context.obtainStyledAttributes(attributes, THEME_ATTRS);
        themeResId = array.getResourceId(0, 0);
        colorSchemeResId = array.getResourceId(1, 0);
        array.recycle();
        // android:theme wins; the second attribute is used only when android:theme resolves to 0.
        themeResId = themeResId != 0 ? themeResId : colorSchemeResId;
        if (themeResId != 0) {
            wrapper.getTheme().applyStyle(themeResId, true);
        }
        return wrapper;
    }
}
