/*
 * Base for instruction views, each of which starts INVISIBLE as soon as it is constructed.
 */
package app.animation3

import android.content.Context
import android.view.View
import com.pelmelin.core.animations.InstructionView

abstract class BaseInstruction(context: Context) : InstructionView(context, null, 0) {
    init {
        visibility = View.INVISIBLE
    }
}
