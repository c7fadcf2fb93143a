/*
 * Pairs the document-type button list with the flow's UI resources.
 */
package app.ui.state

import com.pelmelin.core.configuration.UIResources
import java.util.ArrayList

internal class DocumentSelectionState(
    val buttonModels: ArrayList<*>,
    val uiResources: UIResources
)
