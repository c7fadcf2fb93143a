/*
 * Adjusts accessibility events, node info and actions for several kinds of views, chosen by
 * `type`, with `target` cast to the matching class. Each override calls the base implementation
 * first and then adds to it. Only type 4 overrides action handling. Type 0 forwards node info to a
 * `DispatchFunction`, and type 1 sets a description that depends on a view's visibility. Types 2
 * and 3 copy fields from a button or a menu item. Type 4 and any unlisted value add the dismiss
 * action, which `j` then handles for type 4 alone.
 */
package app.ui.util

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.dismiss.DismissController
import app.dismiss.DismissHandler
import com.google.android.material.datepicker.k_2
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.internal.NavigationMenuItemView

/**
 * Accessibility delegate whose behaviour is selected by [type].
 */
class AccessibilityDelegate : AccessibilityDelegateCompat {
    @JvmField
    val type: Int

    @JvmField
    val target: Any?

    constructor(target: Any?, type: Int) : super() {
        this.type = type
        this.target = target
    }

    /**
     * The same as type 0: after the base call, node info is passed to the given function together
     * with the view.
     */
    constructor(initializeHandler: DispatchFunction) : super() {
        this.type = 0
        this.target = initializeHandler
    }

    override fun f(view: View, event: AccessibilityEvent) {
        when (type) {
            2 -> {
                super.f(view, event)
                // Copies the button's `d` field into the event's checked flag after the base call
                // fills the event.
                event.isChecked = (target as CheckableImageButton).d
            }
            else -> super.f(view, event)
        }
    }

    override fun g(view: View, info: AccessibilityNodeInfoCompat) {
        when (type) {
            0 -> {
                super.g(view, info)
                (target as DispatchFunction).invoke(view, info)
            }
            1 -> {
                super.g(view, info)
                val picker = target as k_2
                // Chooses between two string resources, depending on whether `picker.l` is
                // currently visible.
                info.o0(if (picker.l.visibility == View.VISIBLE) picker.getString(2131952083) else picker.getString(2131952081))
            }
            2 -> {
                super.g(view, info)
                val button = target as CheckableImageButton
                // Copies two button fields into node info, the same `d` field used for events and
                // `e`.
                info.Y(button.e)
                info.Z(button.d)
            }
            3 -> {
                super.g(view, info)
                info.Y((target as NavigationMenuItemView).z)
            }
            else -> {
                super.g(view, info)
                // 1048576 is the dismiss action
                info.a(1048576)
                info.g0(true)
            }
        }
    }

    override fun j(view: View, action: Int, arguments: Bundle?): Boolean {
        when (type) {
            4 -> {
                val handled: Boolean
                // Handles only the dismiss action that `g` adds by default. The target must be
                // both a `DismissHandler` and a `DismissController`, or the cast throws. The base
                // handler is then skipped, and true is returned.
                if (action == 1048576) {
                    ((target as DismissHandler) as DismissController).dismiss(3)
                    handled = true
                } else {
                    // Every other action for type 4 goes to the base handling.
                    handled = super.j(view, action, arguments)
                }
                return handled
            }
            else -> return super.j(view, action, arguments)
        }
    }
}
