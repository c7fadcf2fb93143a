/*
 * Shared drawable state holding a mutable list of child drawables; each newDrawable call builds a
 * CompositeDrawable over this same state object.
 */
package widget;

import android.graphics.drawable.Drawable;

import com.pelmelin.core.components.CompositeDrawable;

import java.util.ArrayList;

public final class CompositeDrawableState extends Drawable.ConstantState {
    public final ArrayList<Drawable> children = new ArrayList<>();

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final int getChangingConfigurations() {
        // Reports no configuration changes that this state depends on.
        return 0;
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable() {
        return new CompositeDrawable(this);
    }
}
