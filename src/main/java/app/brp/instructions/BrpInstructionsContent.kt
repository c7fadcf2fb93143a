/*
 * Builds the instructions screen from one BrpInstructionsParameters. The screen runs selector 0 of
 * InstructionsComposableLambda inside ErrorPageComposable, and that selector stacks the details
 * above the buttons in a scrolling column. The details part draws an optional top icon, a heading,
 * the content sections, an optional image and optional help text, skipping each optional part when
 * its parameter is null. The buttons part draws two full-width buttons that call the parameters'
 * onPrimary and onSecondary callbacks.
 */
package app.brp.instructions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import components.ButtonContentStyle
import components.ButtonStyleParameters
import components.ScaleBrpIcon
import components.TitleParameters
import components.TitleStyle
import composables.GdsButton
import composables.GdsHeading
import composables.GdsHelpText
import composables.GdsImage
import app.icon.IconParameters
import app.ui.section.ContentSection
import theme.Dimens
import theme.ErrorPageComposable
import uk.gov.ui.components.ButtonParameters
import uk.gov.ui.components.content.GdsContentText
import uk.gov.ui.components.content.a_2

@Composable
fun BrpInstructionsScreen(brpInstructionsParameters: BrpInstructionsParameters) {
    // The lambda object is built and invoked at once; selector 0 casts the parameters back to
    // BrpInstructionsParameters, so passing any other type here would fail that cast.
    ErrorPageComposable(errorPage = false) { InstructionsComposableLambda(brpInstructionsParameters, 0)() }
}

@Composable
fun BrpInstructionsButtons(brpInstructionsParameters: BrpInstructionsParameters) {
    Column(Modifier.padding(start = Dimens.PADDING_MEDIUM, top = Dimens.CORNER_MEDIUM, end = Dimens.PADDING_MEDIUM)) {
        // Both buttons share this full-width modifier, and only the first adds bottom spacing, so
        // the gap sits between the two buttons and not below the last.
        val modifier = Modifier.fillMaxWidth()
        // The primary button uses content style 0 and carries no icon.
        GdsButton(
            parameters = ButtonParameters(
                buttonStyle = ButtonContentStyle(0),
                modifier = modifier.padding(bottom = Dimens.BUTTON_SPACING),
                onClick = brpInstructionsParameters.onPrimary,
                textId = brpInstructionsParameters.primaryButtonText
            )
        )
        // The secondary button uses content style 1 and adds an icon with a content description,
        // both given as resource ids.
        GdsButton(
            parameters = ButtonParameters(
                buttonStyle = ButtonStyleParameters(
                    style = ButtonContentStyle(1),
                    iconParameters = IconParameters(imageVector = 2131230920, contentDescriptionId = 2131951798)
                ),
                modifier = modifier,
                onClick = brpInstructionsParameters.onSecondary,
                textId = brpInstructionsParameters.secondaryButtonText
            )
        )
    }
}

@Composable
fun BrpInstructionsDetails(brpInstructionsParameters: BrpInstructionsParameters) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The top icon is drawn only when set, scaled by topIconScale, with bottom padding
        // separating it from the heading.
        brpInstructionsParameters.topIcon?.let { icon ->
            GdsImage(
                parameters = ScaleBrpIcon(
                    icon,
                    Modifier.padding(bottom = Dimens.CORNER_MEDIUM),
                    brpInstructionsParameters.topIconScale
                )
            )
        }
        // The heading's bottom padding comes from the parameters, so each caller sets the gap
        // between heading and content.
        GdsHeading(
            TitleParameters(
                Modifier.fillMaxWidth(),
                TitleStyle(0),
                brpInstructionsParameters.heading,
                brpInstructionsParameters.headingAlign,
                PaddingValues(
                    start = Dimens.PADDING_MEDIUM,
                    end = Dimens.PADDING_MEDIUM,
                    bottom = brpInstructionsParameters.headingBottomPadding
                )
            )
        )
        // Content sections keep their list order, and each becomes one text item.
        a_2.a(
            ContentSection(
                items = brpInstructionsParameters.content.map {
                    // A null subTitle passes through unchanged, leaving the item with body text
                    // only.
                    GdsContentText.GdsContentTextArray(it.subTitle, it.text)
                },
                modifier = Modifier.padding(
                    start = Dimens.PADDING_MEDIUM,
                    end = Dimens.PADDING_MEDIUM,
                    bottom = Dimens.PADDING_MEDIUM
                ),
                itemModifier = Modifier.padding(bottom = Dimens.CORNER_MEDIUM),
                textAlign = brpInstructionsParameters.contentAlign
            )
        )
        // This draws the optional title as an image scaled by imageScale, below the content rather
        // than as the heading.
        brpInstructionsParameters.title?.let { title ->
            GdsImage(
                parameters = ScaleBrpIcon(title, scale = brpInstructionsParameters.imageScale)
            )
        }
        // Help text comes last and only when its parameters are present.
        brpInstructionsParameters.helpTextParameters?.let { helpText ->
            GdsHelpText(helpText)
        }
    }
}
