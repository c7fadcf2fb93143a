package androidx.compose.ui.focus

import a2.g_2
import b2.i_2
import b2.k0_2
import b2.t0_2
import b2.u0_2
import b2.z_2
import i1.f_2
import l1.e
import l1.m_2
import l1.n_2
import l1.o_2
import l1.w_2

/**
 * Holds its focus state in l, which starts as Inactive and is changed by D and by F through the
 * owner.
 */
class FocusTargetModifierNode : f_2.c_2(), t0_2, g_2 {
    var l: w_2 = w_2.Inactive

    object FocusTargetModifierElement : k0_2<FocusTargetModifierNode>() {
        override fun a() = FocusTargetModifierNode()

        /**
         * Returns the node unchanged, so a reused node keeps its current focus state.
         */
        override fun n(node: FocusTargetModifierNode) = node

        /**
         * A fixed hash agrees with the identity equality below, since there is only one instance
         * of this element.
         */
        override fun hashCode(): Int {
            return "focusTarget".hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return other === this
        }
    }

    override fun D() {
        when (l) {
            // Only ActiveParent is reset to Inactive here; Active and Captured are passed to the
            // owner instead.
            w_2.Active, w_2.Captured -> i_2.f(this).focusOwner.l(true)
            w_2.ActiveParent -> {
                G()
                l = w_2.Inactive
            }
            w_2.Inactive -> {
                G()
            }
        }
    }

    /**
     * Collects the focus properties of the nodes above this one, walking up through the parent
     * layout nodes and stopping at the next focus target.
     */
    fun E(): n_2 {
        return n_2().also {
            val node = a
            // Throws IllegalStateException when k is false, before any walk starts.
            check(node.k)
            var delegate: f_2.c_2? = node.d
            var layoutNode: z_2? = i_2.e(this)
            while (layoutNode != null) {
                // 0xc00: focus properties or focus target nodes
                if ((layoutNode.H.e.c and 0xc00) != 0) {
                    while (delegate != null) {
                        val kindSet = delegate.b
                        if ((kindSet and 0xc00) != 0) {
                            if ((kindSet and 0x400) != 0) {
                                // We encountered another focus target, so don't continue
                                // looking any further.
                                return@also
                            }
                            // A node with bit 0x800 but not 0x400 must be an o_2, or this check
                            // throws.
                            check(delegate is o_2)
                            delegate.n(it)
                        }
                        delegate = delegate.d
                    }
                }

                // Now move up one level and continue with the parent layout node.
                layoutNode = layoutNode.t()
                // A null parent ends the loop, so the walk stops at the root.
                delegate = layoutNode?.H?.d
            }
        }
    }

    /**
     * Clears focus if this node is focused but its focus properties no longer allow focus.
     */
    fun F() {
        if (l == w_2.Active || l == w_2.Captured) {
            // Assigned inside the block; if the block has not run before the read, the read throws
            // UninitializedPropertyAccessException.
            lateinit var focusProperties: m_2
            u0_2.a(this) {
                focusProperties = E()
            }

            if (!focusProperties.a()) {
                i_2.f(this).focusOwner.l(true)
            }
        }
    }

    /**
     * Hands every focus event node above this one, up to the root, to the focus owner.
     */
    fun G() {
        val node = a
        check(node.k)
        var delegate: f_2.c_2? = node.d
        var layoutNode: z_2? = i_2.e(this)
        while (layoutNode != null) {
            // 0x1400: focus event or focus target nodes
            if ((layoutNode.H.e.c and 0x1400) != 0) {
                while (delegate != null) {
                    val kindSet = delegate.b
                    // Focus targets are skipped here, and unlike E the walk does not stop at them.
                    // It continues up to the root.
                    if ((kindSet and 0x1400) != 0 && (kindSet and 0x400) == 0) {
                        check(delegate is e)
                        i_2.f(this).focusOwner.d(delegate)
                    }
                    delegate = delegate.d
                }
            }

            // Now move up one level and continue with the parent layout node.
            layoutNode = layoutNode.t()
            delegate = layoutNode?.H?.d
        }
    }

    override fun x() {
        // Taking the state before F means l1.f_2.b is called only when F actually changed l.
        val prevState = l
        F()
        if (prevState != l) l1.f_2.b(this)
    }
}
