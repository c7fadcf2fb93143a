/*
 * Accessibility delegate that reports each MaterialButton child of a toggle group as an item in a
 * one-row collection, with its column set by its position among the counted buttons.
 */
package app.button;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ToggleGroupAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final MaterialButtonToggleGroup group;

    public ToggleGroupAccessibilityDelegate(MaterialButtonToggleGroup toggleGroup) {
        super();
        this.group = toggleGroup;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        int index = MaterialButtonToggleGroup.k;
        MaterialButtonToggleGroup toggleGroup = this.group;
        int buttonIndex = -1;
        if (host instanceof MaterialButton) {
            buttonIndex = 0;
            // Counts earlier children that are MaterialButtons and for which c returns true; for
            // children [A, TextView, B] with c true for A, host B gets column 1.
            for (int i = 0; i < toggleGroup.getChildCount(); i++) {
                View view = toggleGroup.getChildAt(i);
                if (view == host) {
                    info.d0(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1, buttonIndex, 1, false, ((MaterialButton) host).p));
                    return;
                }
                if (toggleGroup.getChildAt(i) instanceof MaterialButton && toggleGroup.c(i)) {
                    buttonIndex++;
                }
            }
        }
        // Reached when host is not a MaterialButton or is not found among the children; column -1
        // is reported.
        buttonIndex = -1;
        info.d0(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1, buttonIndex, 1, false, ((MaterialButton) host).p));
    }
}
