/*
 * Places one measured item at offset 0, 0 within a layout scope, with kind choosing place,
 * placeRelative or placeWithLayer; as a one-argument function it can be passed wherever a
 * placement lambda is expected.
 */
package app.layout.callback

import placement.LayoutScope
import placement.MeasuredItem

import kotlin.jvm.internal.Lambda

class LayoutCallback(
    val params: MeasuredItem,
    val kind: Int,
) : Lambda<Unit>(1), Function1<LayoutScope, Unit> {
    override fun invoke(scope: LayoutScope) {
        // Only kind 1 places relatively; kinds 0, 2, 3 and 4 place plainly; kind 5 and every
        // unlisted kind place with a layer.
        when (kind) {
            0 -> {
                LayoutScope.place(scope, params, 0, 0)
            }
            1 -> {
                LayoutScope.placeRelative(scope, params, 0, 0)
            }
            2 -> {
                LayoutScope.place(scope, params, 0, 0)
            }
            3 -> {
                LayoutScope.place(scope, params, 0, 0)
            }
            4 -> {
                LayoutScope.place(scope, params, 0, 0)
            }
            5 -> {
                LayoutScope.placeWithLayer(scope, params, 0, 0)
            }
            else -> {
                LayoutScope.placeWithLayer(scope, params, 0, 0)
            }
        }
    }
}
