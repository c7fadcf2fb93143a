/*
 * Turns owner.bindItems into a one-argument callback: a DocumentFoundResult arriving later is
 * bound to the item list captured at construction.
 */
package app.screens.errors

import results.DocumentFoundResult
import screen.AaChecker

// Every kind binds the captured items to the given result.
class BindItemsLambda(
    val owner: AaChecker,
    val items: List<*>,
    val kind: Int
) : (DocumentFoundResult) -> Unit {

    override fun invoke(it: DocumentFoundResult) {
        when (kind) {
            0 -> {
                owner.bindItems(it, items)
            }
            1 -> {
                owner.bindItems(it, items)
            }
            else -> {
                owner.bindItems(it, items)
            }
        }
    }
}
