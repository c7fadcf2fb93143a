/*
 * Draws an icon from IconParameters. Colours left unspecified come from the surrounding content
 * colour. It paints a rectangular background and tags the node with the icon's string form as both
 * layout id and test tag.
 */
package app.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.testTag

import app.icon.IconParameters
import graphics.Color
import graphics.RectangleShape
import res.painterOf
import res.stringOf
import runtime.key
import theme.ContentColor
import theme.Icon
import theme.LocalContentColor
import ui.Modifier
import unit.dp

@Composable
fun LabelComposable(
    parameters: IconParameters,
    contentColor: ContentColor = LocalContentColor.current,
) {
    // Keying on parameters makes Compose treat a change of parameters as a new group, so any state
    // remembered inside is dropped.
    key(parameters) {
        // Color.Unspecified means inherit, so the tint falls back to contentColor.foreground.
        val foregroundColor = if (parameters.foreGroundColor == Color.Unspecified) {
            contentColor.foreground
        } else {
            parameters.foreGroundColor
        }
        val backgroundColor = if (parameters.backGroundColor == Color.Unspecified) {
            contentColor.color()
        } else {
            parameters.backGroundColor
        }
        val icon = parameters.image

        // The caller's modifier comes first, followed by the background, layout id and test tag.
        var modifier = parameters.modifier.then(
            Modifier
                .background(backgroundColor, RectangleShape)
                .layoutId(icon.toString())
                .testTag(icon.toString())
        )

        parameters.size?.let { size ->
            modifier = Modifier.size(size.toFloat().dp).then(modifier)
        }

        Icon(
            painter = painterOf(icon),
            contentDescription = parameters.description?.let { stringOf(it) },
            modifier = modifier,
            tint = foregroundColor,
        )
    }
}
