/*
 * CAN tab display data: string resource ids, canError 0 meaning none.
 */
package app.ui.state

import com.pelmelin.core.configuration.UIResources

data class CanPageState(
    val uiResources: UIResources,
    val canLabelTextId: Int,
    val aboutTextId: Int,
    val errorFieldNameId: Int,
    val canError: Int
)
