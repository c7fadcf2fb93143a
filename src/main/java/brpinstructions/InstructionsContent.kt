/*
 * Renders one NFC instruction page in Compose. InstructionsResolver picks the page list for
 * brcEnabled, and instructionPosition picks the page from it. Both buttons report through
 * onClickCallback, leaving all navigation to the caller.
 */
package brpinstructions

import android.content.res.AssetManager
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.helpers.InstructionsResolver
import app.navigation.NfcInstructionStep
import navigation.NavigationOption
import theme.GdsTheme
import uk.gov.renriria.sdk.R

/**
 * One page of the residence permit's NFC instructions: its title and text, the button that turns
 * to the next page (STAY) and the one that proves identity another way. The page texts are
 * strings; [markdownFileAssetManager] is not read.
 */
@Composable
fun InstructionsContent(
    instructionPosition: Int,
    markdownFileAssetManager: AssetManager,
    onClickCallback: (NavigationOption) -> Unit,
    interactionSource: MutableInteractionSource,
    brcEnabled: Boolean,
) {
    // instructionPosition must be a valid index into the resolved list; an out-of-range value
    // throws while composing.
    val page = InstructionsResolver.resolve(brcEnabled)[instructionPosition]
    GdsTheme(false) {
        // Scroll is applied before padding, so the padding lies inside the scrolled content and
        // long text stays reachable.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(stringResource(page.titleRes), style = MaterialTheme.typography.headlineMedium)
            Text(stringResource(page.bodyRes), Modifier.padding(vertical = 16.dp))
            // Only the primary button takes interactionSource, so the caller observes that
            // button's presses alone.
            Button(
                onClick = { onClickCallback(NfcInstructionStep.STAY) },
                modifier = Modifier.fillMaxWidth(),
                interactionSource = interactionSource,
            ) {
                Text(stringResource(R.string.continue_button))
            }
            // The secondary action goes through the same callback, with a different step.
            TextButton(onClick = { onClickCallback(NfcInstructionStep.CONFIRM_ANOTHER_WAY) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.journeys_another_way_button))
            }
        }
    }
}
