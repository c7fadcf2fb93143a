/*
 * A ViewGroup that hosts ripple views while taking no space itself. It starts with one
 * RippleHostView, which is tracked in both lists, and it ignores layout and measuring.
 */
package ripple;

import androidx.compose.ui.R;

import app.crashlytics.CrashMarkerHolder;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class RippleContainer extends ViewGroup {
    public final int maxChildren;
    public final ArrayList views;
    public final ArrayList items;
    public final CrashMarkerHolder animator;
    public int state;

    public RippleContainer(Context context) {
        super(context);
        this.maxChildren = 5;
        this.views = new ArrayList();
        this.items = new ArrayList();
        this.animator = new CrashMarkerHolder(28);
        // With child clipping off, the host views can draw outside this container's zero measured
        // size.
        setClipChildren(false);
        RippleHostView rippleHostView = new RippleHostView(context);
        addView(rippleHostView);
        this.views.add(rippleHostView);
        this.items.add(rippleHostView);
        this.state = 1;
        setTag(R.id.hide_in_inspector_tag, Boolean.TRUE);
    }

    @Override // android.view.View
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        // Always reports 0 by 0, whatever constraints the parent passes.
        setMeasuredDimension(0, 0);
    }

    /**
     * Left empty, so layout requests from this view or its children stop here and never reach the
     * parent.
     */
    @Override // android.view.ViewGroup, android.view.View
    public final void requestLayout() {
    }
}
