package app.helpers

import S0.l_2
import U0.G_2
import U0.h_2
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReusableComposeNode
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize

/**
 * Emits a reusable node that lays out [content] with [measurePolicy]; the node runs an
 * extra init block once when it is inserted.
 */
@Composable
fun contentLayout(
    modifier: Modifier,
    content: @Composable () -> Unit,
    measurePolicy: MeasurePolicy,
) {
    // The key hash, modifier and composition locals are read from the current composer before the
    // node is emitted, so they reflect this call site.
    val compositeKeyHash = currentCompositeKeyHash
    val materialized = currentComposer.materialize(modifier)
    val localMap = currentComposer.currentCompositionLocalMap
    // Each set call reapplies its block only when its value differs from the last one applied to
    // this node.
    ReusableComposeNode<G_2, Applier<Any>>(
        factory = G_2.O,
        update = {
            set(measurePolicy, h_2.e)
            set(localMap, h_2.d)
            init(l_2.b)
            set(materialized, h_2.c)
            set(compositeKeyHash, h_2.f)
        },
        content = content,
    )
}
