package app.helpers

import U0.G_2
import U0.N_2
import U0.g0_2

/**
 * Starts at [node]'s `m.m` and follows `q()?.g` for as long as it is set, then
 * returns the [N_2] obtained from the node reached.
 */
fun findRootNode(node: N_2): N_2 {
    var walker: G_2 = node.m.m
    while (walker.q()?.g != null) {
        // The walk stops at the first node whose q()?.g is null.
        walker = walker.q()!!.g!!
    }
    // This throws unless E.d is a g0_2 whose o0() is non-null.
    return (walker.E.d as g0_2).o0()!!
}
