/*
 * Renders an error page from ErrorPageParameters as one scrolling, horizontally centred column
 * whose padding and gaps both use Dimens.CORNER_MEDIUM. ErrorPage passes the icon to PageIcon, the
 * content section to PageContent and each button to PageButton. PageButton reuses PageIcon for a
 * button's trailing icon. Everything drawn comes from the parameters, and the only state kept is
 * the remembered scroll position.
 */
package uk.gov.renriria.pages.errors

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.icon.IconParameters
import app.ui.section.ContentSection
import theme.Dimens
import uk.gov.ui.components.ButtonParameters
import uk.gov.ui.components.content.GdsContentText

/**
 * Draws an error page: the icon, the text blocks, then the primary button and the secondary one
 * when there is one.
 */
@Composable
fun ErrorPage(parameters: ErrorPageParameters, modifier: Modifier? = null) {
    // A null modifier falls back to Modifier. The caller's modifier comes first in the chain,
    // before the page's own fill, scroll and padding.
    Column(
        modifier = (modifier ?: Modifier)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(Dimens.CORNER_MEDIUM.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Dimens.CORNER_MEDIUM.dp),
    ) {
        PageIcon(parameters.information.icon)
        PageContent(parameters.information.content)
        PageButton(parameters.primaryButtonParameters)
        // The secondary button is drawn only when one is given, and always below the primary.
        parameters.secondaryButtonParameters?.let { PageButton(it) }
    }
}

@Composable
private fun PageIcon(icon: IconParameters) {
    // An icon without a size is drawn at Dimens.MIN_HEIGHT. A null description gives no content
    // description. The tint is applied only when the foreground colour is specified, so an
    // unspecified colour keeps the drawable's own colours.
    Image(
        painter = painterResource(icon.image),
        contentDescription = icon.description?.let { stringResource(it) },
        modifier = icon.modifier.size((icon.size ?: Dimens.MIN_HEIGHT).toFloat().dp),
        colorFilter = if (icon.foreGroundColor.isSpecified) ColorFilter.tint(icon.foreGroundColor) else null,
    )
}

@Composable
private fun PageContent(section: ContentSection) {
    Column(section.modifier.fillMaxWidth()) {
        for (block in section.resource) {
            // Only GdsContentTextString blocks are drawn; any other kind of block is skipped
            // without output.
            if (block !is GdsContentText.GdsContentTextString) continue
            block.subTitle?.let {
                // A heading is drawn only for blocks that have a subtitle. A title-sized section
                // uses headlineMedium and any other uses titleLarge.
                Text(
                    text = stringResource(it),
                    style = if (section.headingSize.isTitle) {
                        MaterialTheme.typography.headlineMedium
                    } else {
                        MaterialTheme.typography.titleLarge
                    },
                    textAlign = section.textAlign,
                    modifier = section.internalColumnModifier.then(section.headingModifier),
                )
            }
            for (text in block.strings) {
                // Each string becomes its own Text. The section's colour is used when set, and
                // onSurface otherwise.
                Text(
                    text = text,
                    color = section.color ?: MaterialTheme.colorScheme.onSurface,
                    textAlign = section.textAlign,
                    modifier = section.internalColumnModifier.then(section.textModifier),
                )
            }
        }
    }
}

@Composable
private fun PageButton(parameters: ButtonParameters) {
    val content: @Composable () -> Unit = {
        Text(stringResource(parameters.text))
        parameters.style.icon?.let {
            Spacer(Modifier.width(Dimens.CORNER_SMALL.dp))
            // An icon inside a button that has no size of its own takes Dimens.CORNER_LARGE, not
            // PageIcon's MIN_HEIGHT default. It follows the text after a small spacer.
            PageIcon(it.copy(size = it.size ?: Dimens.CORNER_LARGE))
        }
    }
    // A primary style gives a filled Button and any other style an OutlinedButton. Both fill the
    // width and show the same content.
    if (parameters.style.style.isPrimary) {
        Button(onClick = parameters.onClick, modifier = Modifier.fillMaxWidth()) { content() }
    } else {
        OutlinedButton(onClick = parameters.onClick, modifier = Modifier.fillMaxWidth()) { content() }
    }
}
